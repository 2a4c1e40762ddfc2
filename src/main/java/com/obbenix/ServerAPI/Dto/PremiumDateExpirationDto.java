/*
 * Response carrying a premium expiration date as a string, starting empty.
 */
package com.obbenix.ServerAPI.Dto;

public class PremiumDateExpirationDto extends BaseDto {

    public String date;

    public PremiumDateExpirationDto() {
        super();

        date = "";
    }
}
