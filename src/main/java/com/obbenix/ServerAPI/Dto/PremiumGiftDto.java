/*
 * Gift response with title, text and key strings, each starting empty.
 */
package com.obbenix.ServerAPI.Dto;

public class PremiumGiftDto extends BaseDto {

    public String title;
    public String text;
    public String key;

    public PremiumGiftDto() {
        super();

        title = "";
        text = "";
        key = "";
    }
}
