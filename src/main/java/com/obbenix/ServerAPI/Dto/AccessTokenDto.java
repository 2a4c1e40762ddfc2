/*
 * Token response with access and refresh tokens plus expiration, starting as empty strings and
 * zero.
 */
package com.obbenix.ServerAPI.Dto;

public class AccessTokenDto extends BaseDto {

    public String accessToken;
    public Integer accessTokenExpiration;
    public String refreshToken;

    public AccessTokenDto() {
        super();

        accessToken = "";
        accessTokenExpiration = 0;
        refreshToken = "";
    }
}
