/*
 * User profile response holding identity, email, token fields, premium expiration and last export
 * date as strings, plus an ImportDataDto. Every field starts non-null: strings are empty, the
 * expiration is zero and importData is a fresh empty instance.
 */
package com.obbenix.ServerAPI.Dto;

public class ProfileDto extends BaseDto {

    public String uuid;
    public String name;
    public String email;
    public String accessToken;
    public Integer accessTokenExpiration;
    public String refreshToken;
    public String premiumDateExpiration;

    public String lastDateExportUserData;
    public ImportDataDto importData;

    public ProfileDto() {
        super();

        uuid = "";
        name = "";
        email = "";
        accessToken = "";
        accessTokenExpiration = 0;
        refreshToken = "";
        premiumDateExpiration = "";

        lastDateExportUserData = "";
        importData = new ImportDataDto();
    }
}
