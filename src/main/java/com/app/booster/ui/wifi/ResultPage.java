package com.app.booster.ui.wifi;

import android.os.Parcel;
import android.os.Parcelable;

/** What a result-card page keeps across a restart: its look, and the category and label it reports. */
public final class ResultPage {

    /** The look of a result page; it carries nothing beyond its type. */
    public static class Style implements Parcelable {
        public Style() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Style> CREATOR = new Creator<Style>() {
            @Override
            public Style createFromParcel(Parcel in) {
                return new Style();
            }

            @Override
            public Style[] newArray(int size) {
                return new Style[size];
            }
        };
    }

    /** The category a page's events are reported under. */
    public static class Category {
        private final String key;

        public Category(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** The category and label of a page. */
    public static class MetaDataProvider implements Parcelable {
        public Category category;
        public String label;

        public MetaDataProvider(Category category, String label) {
            this.category = category;
            this.label = label;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category.getKey());
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MetaDataProvider> CREATOR = new Creator<MetaDataProvider>() {
            @Override
            public MetaDataProvider createFromParcel(Parcel in) {
                return new MetaDataProvider(new Category(in.readString()), in.readString());
            }

            @Override
            public MetaDataProvider[] newArray(int size) {
                return new MetaDataProvider[size];
            }
        };
    }
}
