/*
 * Stand-in for JSR-75's PIMException, thrown by the address-book stand-in.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException(String message) {
        super(message);
    }
}
