/*
 * Stand-in for the phone's SMS radio and the carrier's network, which can't be had here. It plugs
 * into MicroEmulator with "--impl SmsNetwork", so that Connector.open("sms://...") reaches it.
 *
 * The network is a folder (system property sms.dir, by default target/sms) with one inbox folder
 * per phone number and one UTF-8 file per message: its first line is the sender's address
 * "sms://NUMBER:PORT", the rest is the text. A message is written as NAME.tmp and renamed to
 * NAME.msg once it is whole; only .msg files are read, and a received message is taken out of the
 * inbox; one whose first line is no "sms://" address fails its receive with an IOException, as a
 * garbled message would on the radio. This phone's own number is the system property sms.number,
 * by default 5550100.
 */
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {

    private static final Set<SmsConnection> OPEN = ConcurrentHashMap.newKeySet();
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    /** The radio goes off with the MIDlet: receivers still waiting are ended. */
    public void notifyMIDletDestroyed() {
        for (SmsConnection connection : OPEN) {
            connection.close();
        }
    }

    /**
     * mode and timeouts are ignored, so a sending URL can also receive; in WMA, receive on a
     * client connection throws IOException.
     */
    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        SmsConnection connection = new SmsConnection(name);
        OPEN.add(connection);
        return connection;
    }

    static String ownNumber() {
        return System.getProperty("sms.number", "5550100");
    }

    static Path inbox(String number) {
        return Paths.get(System.getProperty("sms.dir", "target/sms"), number);
    }

    /** "sms://NUMBER:PORT" as {NUMBER, PORT}; either may be empty. */
    static String[] parse(String address) {
        String rest = address.startsWith("sms://") ? address.substring(6) : address;
        int colon = rest.lastIndexOf(':');
        return colon < 0 ? new String[] {rest, ""} : new String[] {rest.substring(0, colon), rest.substring(colon + 1)};
    }

    /** "sms://:PORT" receives on this phone, "sms://NUMBER:PORT" sends to NUMBER. */
    static final class SmsConnection implements MessageConnection {
        private final String url;
        private volatile boolean closed;

        SmsConnection(String url) {
            this.url = url;
        }

        public Message newMessage(String type) {
            return newMessage(type, parse(url)[0].isEmpty() ? null : url);
        }

        public Message newMessage(String type, String address) {
            // Binary messages are refused here too, although WMA also accepts BINARY_MESSAGE.
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("only text messages here, not " + type);
            }
            return new SmsText(address, null, null);
        }

        /**
         * Always one segment here; WMA counts the segments the text needs, and gives 0 if it
         * cannot be sent.
         */
        public int numberOfSegments(Message message) {
            return 1;
        }

        public void send(Message message) throws IOException {
            if (closed) {
                throw new IOException("connection closed");
            }
            String[] to = parse(message.getAddress());
            Path dir = inbox(to[0]);
            Files.createDirectories(dir);
            String name = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
            Path part = dir.resolve(name + ".tmp");
            String file = "sms://" + ownNumber() + ":" + to[1] + "\n" + ((TextMessage) message).getPayloadText();
            Files.write(part, file.getBytes(StandardCharsets.UTF_8));
            Files.move(part, dir.resolve(name + ".msg"), StandardCopyOption.ATOMIC_MOVE);
        }

        /** Blocks until a message reaches this phone's inbox, or the connection is closed. */
        public Message receive() throws IOException {
            File dir = inbox(ownNumber()).toFile();
            while (!closed) {
                File[] files = dir.listFiles((folder, name) -> name.endsWith(".msg"));
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) {
                        long time = file.lastModified();
                        byte[] bytes;
                        try {
                            bytes = Files.readAllBytes(file.toPath());
                        } catch (IOException taken) {
                            continue;
                        }
                        //the receiver that deletes the file is the one that has it.
                        if (file.delete()) {
                            String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\n", 2);
                            if (!lines[0].startsWith("sms://")) {
                                throw new IOException("garbled message: no sender address");
                            }
                            return new SmsText(lines[0].trim(), lines.length > 1 ? lines[1] : "", new Date(time));
                        }
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
            throw new InterruptedIOException("connection closed");
        }

        /** receive() is what hands on a message here; the listener is not called. */
        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
            closed = true;
            OPEN.remove(this);
        }
    }

    static final class SmsText implements TextMessage {
        private String address;
        private String text;
        private final Date timestamp;

        SmsText(String address, String text, Date timestamp) {
            this.address = address;
            this.text = text;
            this.timestamp = timestamp;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
