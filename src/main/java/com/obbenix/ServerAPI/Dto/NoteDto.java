/*
 * Note entry with id, book number and note text, defaulting to zero and empty.
 */
package com.obbenix.ServerAPI.Dto;

public class NoteDto extends BaseDto {

    public Integer id;

    public Integer book;

    public String note;

    public NoteDto() {
        super();

        id = 0;
        book = 0;
        note = "";
    }
}
