package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM kit's public-service command message. */
public class PublicServiceCommandMessage extends MessageContent {
    private String command;

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
}
