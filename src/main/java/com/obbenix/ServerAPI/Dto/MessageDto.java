/*
 * Response carrying a single message string that starts empty.
 */
package com.obbenix.ServerAPI.Dto;

public class MessageDto extends BaseDto {

    public String message;

    public MessageDto() {
        super();

        message = "";
    }
}
