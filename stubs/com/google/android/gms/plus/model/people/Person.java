// Stand-in for Google+'s Person: plain record of a signed-in person's profile (a test makes one and
// hands it to Plus.setTestAccount).
package com.google.android.gms.plus.model.people;

/**
 * Play services' Person is an interface whose objects the Plus API supplies; this one is a class
 * built through its own constructor.
 */
public class Person {
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final Image image;
    private final Integer gender;
    private final String birthday;

    /** gender is 0 for male, 1 for female, or null; birthday is "MM/dd/yyyy" or null. */
    public Person(String id, String displayName, String imageUrl, Integer gender, String birthday) {
        this.id = id;
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.gender = gender;
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    public boolean hasGender() {
        return gender != null;
    }

    public int getGender() {
        return gender;
    }

    public boolean hasBirthday() {
        return birthday != null;
    }

    public String getBirthday() {
        return birthday;
    }
}
