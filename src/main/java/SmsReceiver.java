/**
 * Receives incoming text messages on an SMS port and hands them to the list screen.
 */
public final class SmsReceiver implements javax.wireless.messaging.MessageListener, java.lang.Runnable {

    private String port;
    //incoming message thread.
    public Thread thread;
    //plain text of the latest message.
    public String messageText = null;
    //address of the sender.
    public String senderAddress = null;
    //incoming raw message.
    public javax.wireless.messaging.Message incomingMessage;
    //connection for receiving small sized messages/sms.
    public javax.wireless.messaging.MessageConnection connection;

    /**
     * Create an instance of the sms receiving client.
     * @param smsPort the SMS port for listening messages.
     */
    public SmsReceiver(String smsPort) {
        //store the port
        port = smsPort;
        //start the SMS receiving thread.
        startThread();
    }

    /**
     * Create and start the background thread to receive incoming messages.
     */
    private void startThread() {
        thread = new java.lang.Thread(this);
        thread.start();
    }

    /**
     * Prepare to receive incoming text messages.
     */
    private void openConnection() {
        // No host in the URL means it listens as a server on the given port.
        String url = "sms://:" + port;
        //open a message connection only if it is not yet open.
        if (connection == null) {
            try {
                //receive small sized messages/sms.
                connection = (javax.wireless.messaging.MessageConnection) javax.microedition.io.Connector.open(url);
                //set it up to send notififactions for incoming sms.
                connection.setMessageListener(this);
            } catch (java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
    }//---openConnection()---.



    /**
     * Deliver an incoming message from the WMA.
     * @param messageConnection the messageConnection which notified this client.
     */
    public final void notifyIncomingMessage(javax.wireless.messaging.MessageConnection messageConnection) {
        // A thread is always set by the constructor and by each delivery, so this branch rarely
        // runs; the running thread picks up the message.
        if (thread == null) {
            //start the message reading thread.
            thread = new java.lang.Thread(this);
            thread.start();
            //the message will be delivered by the thread itself.

        }
    }//---notifyIncomingMessage()---.

    /**
     * Deliver a new message to the list screen.
     */
    private void deliverMessage() {

        //pass the sender and the text to the list screen.
        myPortal.instance.listScreen.onMessageReceived(senderAddress+"@"+messageText);
        //start up the receiving thread again.
        startThread();
    }

    /**
     * Receive incoming messages in a background thread.
     */
    public final void run() {
        //open the connection
        openConnection();
        //receive the message
        try {
            //receive the message. This blocks the thread until a message is actually available.
            incomingMessage = connection.receive();
            //close the connection once the message has been received.
            if (connection != null) {
                // Closed before the message is processed; the next thread opens a new connection.
                try {
                    connection.close();
                    connection = null;
                } catch (java.io.IOException ex ) {
                    System.out.println("Closing connection caught: ");
                    ex.printStackTrace();
                }
            }//--if--.
            //check whether it is a text message.
            if (incomingMessage != null && (incomingMessage instanceof javax.wireless.messaging.TextMessage)) {
                //retrieve the raw message payload text.
                messageText = ((javax.wireless.messaging.TextMessage) incomingMessage).getPayloadText();
                //retrieve the sender address.
                senderAddress = incomingMessage.getAddress();
                //deliver this message.
                deliverMessage();
            }
        } catch (java.io.InterruptedIOException ex) {
            //the connection was closed while waiting: the program has ended.
        } catch (java.io.IOException ex) {
            //a failed receive: a new thread listens again.
            ex.printStackTrace();
            startThread();
        }
    }//---run()---.
}//---class SmsReceiver---.
//ends.
