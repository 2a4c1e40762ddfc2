/*
 * Response whose success value is an int starting at 0.
 */
package com.obbenix.ServerAPI.Dto;

public class SuccessDto extends BaseDto {

    public int success;

    public SuccessDto() {
        super();

        success = 0;
    }
}
