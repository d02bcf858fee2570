/*
 * Wraps a message of the long connection in a SocketMessage frame, tagged with its payload type.
 */
package com.kwai.opensdk.gamelive.live.netty;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kuaishou.livestream.message.nano.LiveStreamMessages.PayloadType;
import com.kuaishou.socket.nano.SocketMessages;

/**
 * A stateless static helper; pack is the only public entry point.
 */
public class NanoSocketMessageUtil {

    /**
     * The frame gets two fields: a type tag from payloadType and the message serialized with
     * MessageNano.toByteArray. payloadType runs first, so an unsupported message throws before any
     * bytes are produced.
     */
    public static SocketMessages.SocketMessage pack(MessageNano message) {
        SocketMessages.SocketMessage socketMessage = new SocketMessages.SocketMessage();
        socketMessage.payloadType = payloadType(message);
        socketMessage.payload = MessageNano.toByteArray(message);
        return socketMessage;
    }

    /**
     * An instanceof chain maps each client-to-server message class to one PayloadType constant. A
     * null message matches no branch and then fails on getClass() with a NullPointerException
     * rather than the IllegalArgumentException.
     */
    private static int payloadType(MessageNano message) {
        if (message instanceof SocketMessages.CSPing) {
            return PayloadType.CS_PING;
        } else if (message instanceof LiveStreamMessages.CSHeartbeat) {
            return PayloadType.CS_HEARTBEAT;
        } else if (message instanceof LiveStreamMessages.CSEnterRoom) {
            return PayloadType.CS_ENTER_ROOM;
        } else if (message instanceof LiveStreamMessages.CSUserExit) {
            return PayloadType.CS_USER_EXIT;
        } else if (message instanceof LiveStreamMessages.CSUserPause) {
            return PayloadType.CS_USER_PAUSE;
        } else if (message instanceof LiveStreamMessages.CSVoipSignal) {
            return PayloadType.CS_VOIP_SIGNAL;
        }
        // Every class outside the six checked above, including any server-to-client message, ends
        // here.
        throw new IllegalArgumentException("no payload type for " + message.getClass().getName());
    }
}
