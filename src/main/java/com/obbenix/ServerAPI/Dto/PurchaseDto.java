/*
 * Purchase response with premium expiration and popup date strings, both starting empty.
 */
package com.obbenix.ServerAPI.Dto;

public class PurchaseDto extends BaseDto {

    public String premiumDateExpiration;
    public String showPremiumPopupOnDate;

    public PurchaseDto() {
        super();

        premiumDateExpiration = "";
        showPremiumPopupOnDate = "";
    }
}
