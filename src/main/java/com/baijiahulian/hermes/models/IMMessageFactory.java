package com.baijiahulian.hermes.models;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.IMMessage;

/**
 * New outgoing messages; the receiver is set by the caller before sending.
 */
public class IMMessageFactory {

    private static IMMessage message(IMConstants.IMMessageType type, IMMessageBody body) {
        IMMessage message = new IMMessage();
        message.setMsg_t(type);
        message.setMessageBody(body);
        return message;
    }

    public static IMMessage createTxtMessage(String content) {
        IMTxtMessageBody body = new IMTxtMessageBody();
        body.setContent(content);
        return message(IMConstants.IMMessageType.TXT, body);
    }

    public static IMMessage createImgMessage(String filePath, int width, int height) {
        IMImgMessageBody body = new IMImgMessageBody();
        body.setFile(filePath);
        body.setWidth(width);
        body.setHeight(height);
        return message(IMConstants.IMMessageType.IMG, body);
    }

    /** length in seconds. */
    public static IMMessage createAudioMessage(String filePath, int length) {
        IMAudioMessageBody body = new IMAudioMessageBody();
        body.setFile(filePath);
        body.setLength(length);
        return message(IMConstants.IMMessageType.AUDIO, body);
    }

    public static IMMessage createEmojiMessage(IMEmojiMessageBody.EmojiMessageContentType type, String url, String name) {
        IMEmojiMessageBody body = new IMEmojiMessageBody();
        body.setType(type);
        body.setContent(url);
        body.setName(name);
        return message(IMConstants.IMMessageType.EMOJI, body);
    }
}
