/*
 * Response holding a list of books, each with id, title, content, update flag and book number.
 * Data and Book are inner classes, so each needs an enclosing instance, and data itself starts
 * null.
 */
package com.obbenix.ServerAPI.Dto;

import java.util.ArrayList;
import java.util.List;

public class BibleDto {

    public class Data {
        public class Book {
            public Integer id;
            public String title;
            public String content;
            public boolean isNeedUpdate;
            public Integer book;

            public Book() {
                id = 0;
                title = "";
                content = "";
                isNeedUpdate = false;
                book = 0;
            }
        }

        public List<Book> book;

        public Data() {
            book = new ArrayList<Book>();
        }
    }

    public Data data;
}
