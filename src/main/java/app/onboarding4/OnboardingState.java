/*
 * Holds the onboarding flow's current stage and question set as a Parcelable, so it can be written
 * to and read back from a Parcel. The stage travels as its name through OnboardingStages, and the
 * questions as a nested Parcelable. OnboardingQuestions keeps parallel lists of answer options and
 * their selected flags, plus an index and a count. fromResources builds four options from a
 * string-array resource, and OnboardingOption is one answer with its key, texts and icon resource.
 */
package app.onboarding4;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.dalvetix.client.R;

public final class OnboardingState implements Parcelable {
    // starts at the login stage
    public int stage = 1;
    /**
     * May be null; writeParcelable writes a null marker and readParcelable then gives null back.
     */
    public OnboardingQuestions questions;

    public OnboardingState() {

    }

    /**
     * Reads in the same order writeToParcel writes: the stage name first, then the questions. A
     * stage name that OnboardingStages does not know throws here.
     */
    public OnboardingState(Parcel parcel) {
        stage = OnboardingStages.fromName(parcel.readString());
        questions = parcel.readParcelable(OnboardingQuestions.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, final int i) {
        // The stage is stored by name rather than as an int, so a stage outside 1 to 7 makes
        // toName throw and the write fails.
        parcel.writeString(OnboardingStages.toName(stage));
        parcel.writeParcelable(questions, 0);
    }

    public static final Creator<OnboardingState> CREATOR = new Creator<OnboardingState>() {
        @Override
        public final OnboardingState createFromParcel(Parcel parcel) {
            return new OnboardingState(parcel);
        }

        @Override
        public final OnboardingState[] newArray(int i) {
            return new OnboardingState[i];
        }
    };

    public static final class OnboardingOption implements Parcelable {
        public String key;
        public String title;
        public int iconRes;
        public String subtitle;
        public String description;

        public OnboardingOption(String key, String title, int iconRes, String subtitle, String description) {
            this.key = key;
            this.title = title;
            this.iconRes = iconRes;
            this.subtitle = subtitle;
            this.description = description;
        }

        /**
         * Field order must match writeToParcel exactly: key, title, iconRes, subtitle,
         * description.
         */
        public OnboardingOption(Parcel parcel) {
            key = parcel.readString();
            title = parcel.readString();
            iconRes = parcel.readInt();
            subtitle = parcel.readString();
            description = parcel.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, final int i) {
            parcel.writeString(key);
            parcel.writeString(title);
            parcel.writeInt(iconRes);
            parcel.writeString(subtitle);
            parcel.writeString(description);
        }

        public static final Creator<OnboardingOption> CREATOR = new Creator<OnboardingOption>() {
            @Override
            public final OnboardingOption createFromParcel(Parcel parcel) {
                return new OnboardingOption(parcel);
            }

            @Override
            public final OnboardingOption[] newArray(int size) {
                return new OnboardingOption[size];
            }
        };
    }

    public static final class OnboardingQuestions implements Parcelable {
        public int questionIndex;
        public int questionCount;

        /**
         * options and selected are parallel lists: entry i of selected tells whether option i is
         * chosen, and fromResources adds one false for each option.
         */
        public ArrayList<OnboardingOption> options = new ArrayList<>();
        public ArrayList<Boolean> selected = new ArrayList<>();

        public OnboardingQuestions() {
        }

        /**
         * Reads in the write order; selected comes back through Java serialization of the
         * ArrayList, while options use the typed-list creator.
         */
        public OnboardingQuestions(Parcel parcel) {
            questionIndex = parcel.readInt();
            questionCount = parcel.readInt();
            options = parcel.createTypedArrayList(OnboardingOption.CREATOR);
            selected = (ArrayList<Boolean>) parcel.readSerializable();
        }

        /**
         * Uses only the first four entries of the array, and each must have at least four
         * '/'-separated parts: key/title/subtitle/description. For example, "a/B/C/D" gives key
         * "a", title "B", subtitle "C" and description "D". Fewer entries or parts throw
         * ArrayIndexOutOfBoundsException, and any extra parts are ignored.
         */
        public static OnboardingQuestions fromResources(Context context, int optionsRes) {
            // questionIndex and questionCount are left at 0.
            OnboardingQuestions questions = new OnboardingQuestions();
            String[] optionsStringArray = context.getResources().getStringArray(optionsRes);
            for (int i = 0; i < 4; i++) {
                String[] optionStrings = optionsStringArray[i].split("/");
                int iconRes;
                // The icon is picked by position: index 0 gets ic_master_2, 1 gets ic_master_1, 2
                // gets ic_master_3 and 3 gets ic_master_4. The default case is not reached, since
                // i stays between 0 and 3.
                switch (i) {
                    case 1:
                        iconRes = R.drawable.ic_master_1;
                        break;
                    case 2:
                        iconRes = R.drawable.ic_master_3;
                        break;
                    case 3:
                        iconRes = R.drawable.ic_master_4;
                        break;
                    case 0:
                    default:
                        iconRes = R.drawable.ic_master_2;
                        break;
                }
                OnboardingOption option = new OnboardingOption(optionStrings[0], optionStrings[1], iconRes, optionStrings[2], optionStrings[3]);
                questions.options.add(option);
                questions.selected.add(Boolean.FALSE);
            }
            return questions;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, final int i) {
            parcel.writeInt(questionIndex);
            parcel.writeInt(questionCount);
            parcel.writeTypedList(options);
            parcel.writeSerializable(selected);
        }

        public static final Creator<OnboardingQuestions> CREATOR = new Creator<OnboardingQuestions>() {
            @Override
            public final OnboardingQuestions createFromParcel(Parcel parcel) {
                return new OnboardingQuestions(parcel);
            }

            @Override
            public final OnboardingQuestions[] newArray(int size) {
                return new OnboardingQuestions[size];
            }
        };
    }
}
