// In-memory stand-in for Realm, whose native library cannot load on this host: the accessor interface
// Realm's annotation processor would generate for com.obbenix.Realm.DayDB.
package io.realm;

public interface com_obbenix_Realm_DayDBRealmProxyInterface {
    Integer realmGet$book();
    Integer realmGet$day();
    boolean realmGet$favorite();
    Integer realmGet$id();
    String realmGet$inBible();
    String realmGet$inBibleLowerCase();
    String realmGet$inLife();
    String realmGet$inLifeLowerCase();
    boolean realmGet$isNeedUpdate();
    Integer realmGet$month();
    String realmGet$notes();
    String realmGet$notesLowerCase();
    String realmGet$quoteAuthor();
    String realmGet$quoteText();
    String realmGet$quoteTextLowerCase();
    String realmGet$title();
    String realmGet$verse();
    String realmGet$verseFull();
    String realmGet$verseLink();
    String realmGet$verseLinkMore();
    String realmGet$verseLowerCase();
    void realmSet$book(Integer book);
    void realmSet$day(Integer day);
    void realmSet$favorite(boolean favorite);
    void realmSet$id(Integer id);
    void realmSet$inBible(String inBible);
    void realmSet$inBibleLowerCase(String inBibleLowerCase);
    void realmSet$inLife(String inLife);
    void realmSet$inLifeLowerCase(String inLifeLowerCase);
    void realmSet$isNeedUpdate(boolean isNeedUpdate);
    void realmSet$month(Integer month);
    void realmSet$notes(String notes);
    void realmSet$notesLowerCase(String notesLowerCase);
    void realmSet$quoteAuthor(String quoteAuthor);
    void realmSet$quoteText(String quoteText);
    void realmSet$quoteTextLowerCase(String quoteTextLowerCase);
    void realmSet$title(String title);
    void realmSet$verse(String verse);
    void realmSet$verseFull(String verseFull);
    void realmSet$verseLink(String verseLink);
    void realmSet$verseLinkMore(String verseLinkMore);
    void realmSet$verseLowerCase(String verseLowerCase);
}
