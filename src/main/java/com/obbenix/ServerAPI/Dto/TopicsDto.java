/*
 * Nested topics payload made of sections, each with a title and a list of contents, where every
 * content has a title and a Date holding month-and-day items. TopicsAdapter shows sections as
 * headers and contents as rows, and TopicsCollectionAdapter lists the items of each row. All
 * nested classes are inner classes, so each one needs an enclosing instance.
 */
package com.obbenix.ServerAPI.Dto;

import java.util.ArrayList;
import java.util.List;

public class TopicsDto {

    public class Data {
        public class Section {
            public class Content {
                public class Date {
                    public class Item {
                        public Integer month;
                        public Integer day;

                        public Item() {
                            this.month = 0;
                            this.day = 0;
                        }
                    }

                    public List<Item> item;

                    public Date() {
                        item = new ArrayList<Item>();
                    }
                }

                public String title;
                /**
                 * The constructor leaves this null, so it must be set before TopicsAdapter reads
                 * date.item for the row.
                 */
                public Date date;

                public Content() {
                    title = "";
                }
            }

            public String title;
            public List<Content> content;

            public Section() {
                title = "";
                content = new ArrayList<Content>();
            }
        }

        public List<Section> section;

        public Data() {
            section = new ArrayList<Section>();
        }
    }

    public Data data;
}
