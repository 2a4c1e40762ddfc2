/*
 * Common response fields for the DTOs that extend it; the defaults are an empty ErrorsDto, status
 * 0 and Error.none.
 */
package com.obbenix.ServerAPI.Dto;

public class BaseDto {

    public ErrorsDto errors;

    public Integer statusCode;

    public enum Error {
        none,
        noInternetConnection,
        api
    }

    public Error errorCode;

    public BaseDto() {
        errors = new ErrorsDto();

        statusCode = 0;

        errorCode = Error.none;
    }
}
