/*
 * Stand-in for the phone's JSR-75 PIM API (no registry serves it): only the members that
 * myPortal.getNameList calls, with JSR-75's constant values. The address book behind it is the
 * text file PIMList reads.
 */
package javax.microedition.pim;

public class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final PIM INSTANCE = new PIM();

    public static PIM getInstance() {
        return INSTANCE;
    }

    /**
     * mode is ignored; JSR-75 rejects invalid modes.
     */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("only the contact list is here");
        }
        return new PIMList();
    }
}
