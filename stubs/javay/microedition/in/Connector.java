// Stand-in for javay.microedition.in.Connector, the game's connector that SmsSender sends its purchase SMS through.
// It is the SMS billing stand-in: an "sms://" connection answers unpaid (send throws IOException), unless a test's own
// call sets Connector.paid. Any other scheme is handed on to MicroEmulator's javax.microedition.io.Connector.
package javay.microedition.in;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class Connector {
	public static boolean paid;

	public static Connection open(String url) throws IOException {
		if (!url.startsWith("sms://")) {
			return javax.microedition.io.Connector.open(url);
		}
		return new MessageConnection() {
			public Message newMessage(String type) {
				return new TextMessage() {
					public void setAddress(String address) {
					}

					public void setPayloadText(String text) {
					}
				};
			}

			public void send(Message message) throws IOException {
				if (!paid) {
					throw new IOException("payment refused");
				}
			}

			public void close() {
			}
		};
	}
}
