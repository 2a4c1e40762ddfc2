/*
 * Error details holding a single message that starts empty.
 */
package com.obbenix.ServerAPI.Dto;

public class ErrorsDto {

    public String message;

    public ErrorsDto() {
        message = "";
    }
}
