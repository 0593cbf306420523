/**
 * Sends one text message to the SMS port of a buddy, who runs this same program.
 */
public final class SmsSender implements java.lang.Runnable {

    //address of the receiver.
    private String address;
    //text of the message.
    private String text;
    //outgoing message thread.
    public Thread thread;

    /**
     * Create an instance of the sms sending client and send the text in the background.
     * @param number the buddy's phone number.
     * @param text the text to send.
     */
    public SmsSender(String number, String text) {
        // 1582 is the port that SmsReceiver listens on.
        address = "sms://" + number + ":1582";
        this.text = text;
        thread = new java.lang.Thread(this);
        thread.start();
    }

    /**
     * Send the message in a background thread.
     */
    public final void run() {
        javax.wireless.messaging.MessageConnection connection = null;
        try {
            connection = (javax.wireless.messaging.MessageConnection) javax.microedition.io.Connector.open(address);
            javax.wireless.messaging.TextMessage message = (javax.wireless.messaging.TextMessage) connection
                    .newMessage(javax.wireless.messaging.MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (java.io.IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }//---run()---.
}//---class SmsSender---.
