/*
 * Sets up a long-connection channel: frames are a 4-byte big-endian length followed by a
 * serialized SocketMessage, and each channel gets a fresh handler from the supplier.
 */
package com.kwai.opensdk.gamelive.live.netty.client;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.common.netty.function.Supplier;
import com.kuaishou.socket.nano.SocketMessages;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * Pipeline order matters. Inbound bytes pass the frame decoder, then the SocketMessage decoder,
 * then the supplied handler. Outbound messages go in reverse: the encoder serializes them, then
 * LengthFieldPrepender adds the 4-byte length.
 */
public class ChannelInitializer extends io.netty.channel.ChannelInitializer<Channel> {
    /**
     * 1 << 20 is 1,048,576 bytes. Netty counts the 4-byte length field in this limit, so a body
     * may be at most 1,048,572 bytes before the decoder throws TooLongFrameException.
     */
    private static final int MAX_FRAME_LENGTH = 1 << 20;

    /**
     * get() is called once per initChannel. A handler not marked sharable cannot be added to two
     * pipelines, so each channel needs its own handler.
     */
    private final Supplier<SimpleChannelInboundHandler<SocketMessages.SocketMessage>> mHandlerSupplier;

    public ChannelInitializer(Supplier<SimpleChannelInboundHandler<SocketMessages.SocketMessage>> handlerSupplier) {
        mHandlerSupplier = handlerSupplier;
    }

    @Override
    protected void initChannel(Channel channel) {
        // LengthFieldBasedFrameDecoder(max, 0, 4, 0, 4) reads a 4-byte length at offset 0 and
        // strips those 4 bytes, so the next decoder sees only the body. For example, a 10-byte
        // SocketMessage travels as 00 00 00 0A followed by the 10 bytes.
        channel.pipeline()
                .addLast(new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, 0, 4, 0, 4))
                .addLast(new LengthFieldPrepender(4))
                .addLast(new MessageToMessageDecoder<ByteBuf>() {
                    @Override
                    protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) throws Exception {
                        // ByteBufUtil.getBytes copies the frame's readable bytes. A parse failure
                        // propagates as a DecoderException to the pipeline's exception handling.
                        out.add(SocketMessages.SocketMessage.parseFrom(ByteBufUtil.getBytes(frame)));
                    }
                })
                .addLast(new MessageToByteEncoder<SocketMessages.SocketMessage>() {
                    @Override
                    protected void encode(ChannelHandlerContext ctx, SocketMessages.SocketMessage message, ByteBuf out) {
                        // Writes only the serialized message; the length prefix is added by
                        // LengthFieldPrepender further out in the pipeline.
                        out.writeBytes(MessageNano.toByteArray(message));
                    }
                })
                .addLast(mHandlerSupplier.get());
    }
}
