/*
 * Favorite entry with id and book number, both starting at zero.
 */
package com.obbenix.ServerAPI.Dto;

public class FavoriteDto extends BaseDto {

    public Integer id;

    public Integer book;

    public FavoriteDto() {
        super();

        id = 0;
        book = 0;
    }
}
