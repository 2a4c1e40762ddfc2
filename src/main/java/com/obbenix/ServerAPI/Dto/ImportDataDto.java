/*
 * Lists of favorites and notes for import, each starting empty rather than null.
 */
package com.obbenix.ServerAPI.Dto;

import java.util.ArrayList;
import java.util.List;

public class ImportDataDto extends BaseDto {

    public List<FavoriteDto> favorites;
    public List<NoteDto> notes;

    public ImportDataDto() {
        super();

        favorites = new ArrayList<>();
        notes = new ArrayList<>();
    }
}
