/*
 * Upgrades an existing Realm file's schema and data, one version at a time, up to version 23.
 * migrate walks a chain of if blocks. Each block is guarded by oldVersion being below that block's
 * target and ends by incrementing oldVersion, so a file at version 5 runs every block from 6
 * upward, in order, within the single call. The early blocks only reset update flags on CommonDB
 * rows. Later blocks rename and add CommonDB fields, create the ProfileDB, PremiumDB and
 * PremiumOfflineDaysDB classes, and move the premium and export settings out of CommonDB into
 * PremiumDB. Because the blocks run in sequence, each block sees the fields that earlier blocks
 * created or renamed.
 */
package com.obbenix.Realm;

import com.obbenix.Utils.Utils;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class MigrationRealm implements RealmMigration {

    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Blocks 2 to 7 only overwrite the two flags, and later blocks overwrite earlier ones. A
        // file at version 1 goes through true/true, true/false, true/false, false/true, false/true
        // and false/true. Block 8 then renames both flags and sets them true again.
        if(oldVersion < 2) {
            // transform visits each existing CommonDB object; with no rows the function never runs
            // and only oldVersion moves forward.
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBibleNeedUpdate", true);
                    obj.setBoolean("isDayNeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 3) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBibleNeedUpdate", true);
                    obj.setBoolean("isDayNeedUpdate", false);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 4) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBibleNeedUpdate", true);
                    obj.setBoolean("isDayNeedUpdate", false);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 5) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBibleNeedUpdate", false);
                    obj.setBoolean("isDayNeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 6) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBibleNeedUpdate", false);
                    obj.setBoolean("isDayNeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 7) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBibleNeedUpdate", false);
                    obj.setBoolean("isDayNeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 8) {

            // The renames come first because the transform below writes isBible1NeedUpdate and
            // isBook1NeedUpdate by their new names. A rename keeps each row's stored value, so
            // day1SelectedID carries over whatever daySelectedID held.
            schema.get("CommonDB").renameField("isBibleNeedUpdate", "isBible1NeedUpdate")
                    .renameField("isDayNeedUpdate", "isBook1NeedUpdate")
                    .renameField("daySelectedID", "day1SelectedID");

            // Fields added with boolean.class are required, while Integer.class makes
            // bookSelectedID and day2SelectedID nullable; the transform then gives every existing
            // row explicit starting values.
            schema.get("CommonDB")
                    .addField("isBible2NeedUpdate", boolean.class)
                    .addField("isBook2NeedUpdate", boolean.class)
                    .addField("isBook2Added", boolean.class)
                    .addField("bookSelectedID", Integer.class)
                    .addField("day2SelectedID", Integer.class);

            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBible2NeedUpdate", false);
                    obj.setBoolean("isBook2NeedUpdate", false);
                    obj.setBoolean("isBook2Added", false);
                    // bookSelectedID starts at 0 and day2SelectedID at 1, and both renamed flags
                    // are forced true regardless of what blocks 2 to 7 left in them.
                    obj.setInt("bookSelectedID", 0);
                    obj.setInt("day2SelectedID", 1);
                    obj.setBoolean("isBible1NeedUpdate", true);
                    obj.setBoolean("isBook1NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        // Blocks 9 to 16 only raise update flags, so a flag set true by one block stays true
        // through any later block that does not mention it.
        if(oldVersion < 9) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBible1NeedUpdate", true);
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 10) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 11) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 12) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 13) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 14) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 15) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBible1NeedUpdate", true);
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 16) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBible1NeedUpdate", true);
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }
        if(oldVersion < 17) {


            // Block 17 adds the account, device and premium fields to CommonDB. The Date fields
            // are nullable, which lets premiumDateExpiration and lastDateExportUserData start as
            // null.
            schema.get("CommonDB")
                    .addField("authorized", boolean.class)
                    .addField("authorizedUserID", String.class)
                    .addField("deviceUuid", String.class)
                    .addField("showPremiumPopupOnDate", Date.class)
                    .addField("premiumDateExpiration", Date.class)
                    .addField("premiumExpiredPopupWasShown", boolean.class)
                    .addField("lastDateExportUserData", Date.class)
                    .addField("autoExportUserData", boolean.class)
                    .addField("autoExportUserDataWillSend", Date.class);

            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("authorized", false);
                    obj.setString("authorizedUserID", "");
                    // Each CommonDB row gets its own random UUID string, generated once here and
                    // then kept in the file.
                    obj.setString("deviceUuid", UUID.randomUUID().toString());
                    // The popup date and the next auto-export date both start at the date
                    // Utils.shared().getCurrentDate() returns during the migration.
                    obj.setDate("showPremiumPopupOnDate", Utils.shared().getCurrentDate());
                    obj.setDate("premiumDateExpiration", null);
                    obj.setBoolean("premiumExpiredPopupWasShown", true);
                    obj.setDate("lastDateExportUserData", null);
                    obj.setBoolean("autoExportUserData", false);
                    obj.setDate("autoExportUserDataWillSend", Utils.shared().getCurrentDate());
                }
            });


            // ProfileDB is created as a new class with no objects, holding six fields of profile
            // and token data.
            schema.create("ProfileDB")
                    .addField("uuid", String.class)
                    .addField("name", String.class)
                    .addField("email", String.class)
                    .addField("accessToken", String.class)
                    .addField("refreshToken", String.class)
                    .addField("accessTokenExpiration", Integer.class)
                    .addField("firebaseTokenWasSend", boolean.class);

            // With uuid as the primary key, every ProfileDB object stored later must carry a
            // distinct uuid value.
            schema.get("ProfileDB").addPrimaryKey("uuid");

            schema.get("ProfileDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setString("uuid", "");
                    obj.setString("name", "");
                    obj.setString("email", "");
                    obj.setString("accessToken", "");
                    obj.setString("refreshToken", "");
                    obj.setInt("accessTokenExpiration", 0);
                    obj.setBoolean("firebaseTokenWasSend", false);
                }
            });

            oldVersion++;
        }

        if(oldVersion < 18) {
            // PremiumDB receives the six premium and export fields that CommonDB has held since
            // block 17, plus themeApp and isPremiumActive.
            schema.create("PremiumDB")
                    .addField("showPremiumPopupOnDate", Date.class)
                    .addField("premiumDateExpiration", Date.class)
                    .addField("premiumExpiredPopupWasShown", boolean.class)
                    .addField("lastDateExportUserData", Date.class)
                    .addField("autoExportUserData", boolean.class)
                    .addField("autoExportUserDataWillSend", Date.class)
                    .addField("themeApp", Integer.class)
                    .addField("isPremiumActive", boolean.class);

            // renameField keeps each row's existing theme value under the new name themeBG.
            schema.get("SettingsDB").renameField("theme", "themeBG");

            // Order in this chain matters: the transform must read the six fields before the
            // removeField calls drop them, or their values would be lost.
            schema.get("CommonDB")
                    .addField("showThemePopup", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {



                            obj.setBoolean("showThemePopup", false);

                            // For a file that came from below 17, these hold the defaults block 17
                            // just wrote; for a file at 17 they hold the values already stored.
                            Date showPremiumPopupOnDate = obj.getDate("showPremiumPopupOnDate");
                            Date premiumDateExpiration = obj.getDate("premiumDateExpiration");
                            boolean premiumExpiredPopupWasShown = obj.getBoolean("premiumExpiredPopupWasShown");
                            Date lastDateExportUserData = obj.getDate("lastDateExportUserData");
                            boolean autoExportUserData = obj.getBoolean("autoExportUserData");
                            Date autoExportUserDataWillSend = obj.getDate("autoExportUserDataWillSend");

                            // One PremiumDB object is created for each CommonDB row through the
                            // migration's DynamicRealm; PremiumDB.getData later reads only the
                            // first of them.
                            DynamicRealmObject preminumDB = realm.createObject("PremiumDB");
                            preminumDB.setDate("showPremiumPopupOnDate", showPremiumPopupOnDate);
                            preminumDB.setDate("premiumDateExpiration", premiumDateExpiration);
                            preminumDB.setBoolean("premiumExpiredPopupWasShown", premiumExpiredPopupWasShown);
                            preminumDB.setDate("lastDateExportUserData", lastDateExportUserData);
                            preminumDB.setBoolean("autoExportUserData", autoExportUserData);
                            preminumDB.setDate("autoExportUserDataWillSend", autoExportUserDataWillSend);
                            // themeApp 5 and isPremiumActive false match the defaults set in the
                            // PremiumDB constructor.
                            preminumDB.setInt("themeApp", 5);
                            preminumDB.setBoolean("isPremiumActive", false);
                        }
                    })
                    .removeField("showPremiumPopupOnDate")
                    .removeField("premiumDateExpiration")
                    .removeField("premiumExpiredPopupWasShown")
                    .removeField("lastDateExportUserData")
                    .removeField("autoExportUserData")
                    .removeField("autoExportUserDataWillSend");

            oldVersion++;
        }

        if(oldVersion < 19) {
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                }
            });
            oldVersion++;
        }

        // Blocks 20 and 21 each add a CommonDB popup flag, set it false on existing rows, and then
        // raise both book update flags in a second pass over the same rows.
        if(oldVersion < 20) {
            schema.get("CommonDB")
                    .addField("showNewsAudioPopup", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("showNewsAudioPopup", false);
                        }
                    });
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }

        if(oldVersion < 21) {
            schema.get("CommonDB")
                    .addField("freePremiumUkrainePopup", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("freePremiumUkrainePopup", false);
                        }
                    });
            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
            oldVersion++;
        }

        if(oldVersion < 22) {

            // The two new PremiumDB fields are filled on the PremiumDB objects that block 18
            // created.
            schema.get("PremiumDB")
                    .addField("showContinueUseAppPopupOnDate", Date.class)
                    .addField("rewardedAdShowedAtTime", Date.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setDate("showContinueUseAppPopupOnDate", Utils.shared().getCurrentDate());
                            // rewardedAdShowedAtTime gets the current date moved back one day at
                            // the same time of day. Calendar.add rolls the month back when needed,
                            // so the first of a month becomes the last day of the previous month.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(Utils.shared().getCurrentDate());
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            obj.setDate("rewardedAdShowedAtTime", calendar.getTime());
                        }
                    });

            oldVersion++;
        }

        if(oldVersion < 23) {
            // PremiumOfflineDaysDB starts with no objects and no primary key; only the book update
            // flags change on existing CommonDB rows.
            schema.create("PremiumOfflineDaysDB")
                    .addField("date", Date.class)
                    .addField("days", Integer.class)
                    .addField("type", String.class)
                    .addField("isPurchase", boolean.class);

            schema.get("CommonDB").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.setBoolean("isBook1NeedUpdate", true);
                    obj.setBoolean("isBook2NeedUpdate", true);
                }
            });
        }
    }
}
