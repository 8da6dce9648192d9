package com.alravan.jy.httpmsg.model;

import java.io.Serializable;

/**
 * The parsed body of a chat message that carries more than text (an attachment); it travels inside
 * a serialized AlravanMsg.
 */
public interface RichMessage extends Serializable {
}
