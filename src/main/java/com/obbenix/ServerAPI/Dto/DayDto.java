/*
 * Response carrying a list of day records: month and day numbers, quote fields, several verse
 * fields, title, two text fields, an update flag and a book number. Every Day field starts as
 * zero, false or an empty string, and Data starts with an empty list, but the outer data field
 * starts null. Data and Day are inner classes, so creating either needs an enclosing instance, and
 * the class does not extend BaseDto.
 */
package com.obbenix.ServerAPI.Dto;

import java.util.ArrayList;
import java.util.List;

public class DayDto {

    public class Data {
        public class Day {
            public Integer id;
            public Integer month;
            public Integer day;
            public String quoteAuthor;
            public String quoteText;
            public String verseLinkMore;
            public String verseFull;
            public String title;
            public String verse;
            public String verseLink;
            public String inBible;
            public String inLife;
            public boolean isNeedUpdate;
            public Integer book;

            public Day() {
                id = 0;
                month = 0;
                day = 0;
                quoteAuthor = "";
                quoteText = "";
                verseLinkMore = "";
                verseFull = "";
                title = "";
                verse = "";
                verseLink = "";
                inBible = "";
                inLife = "";
                isNeedUpdate = false;
                book = 0;
            }
        }

        public List<Day> day;

        public Data() {
            day = new ArrayList<Day>();
        }
    }

    public Data data;
}
