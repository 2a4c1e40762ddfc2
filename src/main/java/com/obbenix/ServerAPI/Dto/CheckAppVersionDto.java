/*
 * Version check response with an availability flag, title and message, defaulting to false and
 * empty.
 */
package com.obbenix.ServerAPI.Dto;

public class CheckAppVersionDto extends BaseDto {

    public boolean available;
    public String title;
    public String message;

    public CheckAppVersionDto() {
        super();

        available = false;
        title = "";
        message = "";
    }
}
