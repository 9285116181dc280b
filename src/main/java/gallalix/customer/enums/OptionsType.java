/*
 * Enumerates the menu options, each tied to a fixed integer id, and maps every option to the data
 * that drives its screen: a title string resource, a button label, a row layout, and ordered lists
 * of CarDetailsType and IssueType rows. Lookup by stored id goes through fromId, and the instance
 * methods are then read independently; none of them shares or changes state. Each list method
 * builds a new ArrayList on every call, so callers may modify the result. The three form options
 * (insurance, glass, reparation) get customer and car rows, while the others get short fixed row
 * pairs.
 */
package gallalix.customer.enums;

import gallalix.customer.R;

import java.util.ArrayList;
import java.util.Arrays;

public enum OptionsType {

    /**
     * The ids run 0 to 11 in declaration order. fromId matches on this stored value, so
     * renumbering a constant here changes which option an id resolves to.
     */
    insurance           (0),
    glass               (1),
    reparation          (2),

    status              (3),
    message             (4),
    pickup              (5),
    monitor             (6),
    production          (7),
    delivery            (8),
    parts               (9),
    quality             (10),
    feedback            (11);

    /**
     * Numeric id taken from the constant list, not from ordinal().
     */
    private final int value;

    OptionsType(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /**
     * Scans values() in order and returns the first constant whose id equals i. An unknown id such
     * as 12 or -1 returns null, so callers must null-check before calling any instance method.
     */
    public static OptionsType fromId(int i) {

        for (OptionsType b : OptionsType.values()) {
            if (b.value == i) { return b; }
        }
        return null;
    }

    public int getTitle() {

        // Options without a case keep this default. message is the only constant not listed below,
        // so it gets R.string.empty.
        int title = R.string.empty;
        switch (this) {
            case insurance:
                title = R.string.insurance; break;
            case glass:
                title = R.string.glass; break;
            // reparation shows the service string.
            case reparation:
                title = R.string.service; break;

            case status:
                title = R.string.status; break;
            case pickup:
                title = R.string.pickup; break;
            case monitor:
                title = R.string.monitor; break;
            case production:
                title = R.string.production; break;
            case delivery:
                title = R.string.delivery; break;
            case parts:
                title = R.string.parts; break;
            case quality:
                title = R.string.quality_control; break;
            case feedback:
                title = R.string.feedback; break;
        }
        return title;
    }

    /**
     * Extra car rows exist only for the three form options. Every other option falls through the
     * switch and gets an empty list.
     */
    public ArrayList<CarDetailsType> additionalRows() {

        ArrayList<CarDetailsType> rows = new ArrayList<>();

        switch (this) {
            case insurance:
                rows.addAll(Arrays.asList(
                    CarDetailsType.plate,
                    CarDetailsType.brand,
                    CarDetailsType.model,
                    CarDetailsType.milage,
                    CarDetailsType.deliveryType,
                    CarDetailsType.needRental));
                break;
            case glass:
                rows.addAll(Arrays.asList(
                    CarDetailsType.plate,
                    CarDetailsType.brand,
                    CarDetailsType.model,
                    CarDetailsType.milage,
                    CarDetailsType.deliveryType,
                    CarDetailsType.needRental));
                break;
            // Shares the first four rows with insurance and glass, but serviceType and text take
            // the place of deliveryType before needRental.
            case reparation:
                rows.addAll(Arrays.asList(
                    CarDetailsType.plate,
                    CarDetailsType.brand,
                    CarDetailsType.model,
                    CarDetailsType.milage,
                    CarDetailsType.serviceType,
                    CarDetailsType.text,
                    CarDetailsType.needRental));
                break;
        }
        return rows;
    }

    public int buttonTitle() {

        // This default label covers every option except two. reparation shows save, and status
        // returns -1, which is not a resource id, so a caller must treat -1 as no button rather
        // than pass it to a string lookup.
        int title = R.string.proceed;
        if (this == reparation) {
            title = R.string.save;
        } else if (this == status) {
            title = -1;
        }
        return title;
    }

    public ArrayList<CarDetailsType> rows(boolean isCompanyCar) {

        ArrayList<CarDetailsType> rows = new ArrayList<>();

        // The three form options share one customer-detail list. isCompanyCar only appends
        // companyName and orgNumber, so the result has 10 rows instead of 8.
        if (this == insurance || this == glass || this == reparation) {

            if (isCompanyCar) {
                rows.addAll(Arrays.asList(
                        CarDetailsType.name,
                        CarDetailsType.phone,
                        CarDetailsType.email,
                        CarDetailsType.address,
                        CarDetailsType.zipCode,
                        CarDetailsType.areaCode,
                        CarDetailsType.socialNumber,
                        CarDetailsType.companyCar,
                        CarDetailsType.companyName,
                        CarDetailsType.orgNumber));
            } else {
                rows.addAll(Arrays.asList(
                        CarDetailsType.name,
                        CarDetailsType.phone,
                        CarDetailsType.email,
                        CarDetailsType.address,
                        CarDetailsType.zipCode,
                        CarDetailsType.areaCode,
                        CarDetailsType.socialNumber,
                        CarDetailsType.companyCar));
            }
        } else {

            // Each remaining option has a case here, so this method never returns an empty list.
            switch (this) {
                case status:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.search,
                            CarDetailsType.statusPlates));
                    break;
                case pickup:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.plate,
                            CarDetailsType.date));
                    break;

                case production:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.monitor,
                            CarDetailsType.productionPlates));
                    break;
                case monitor:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.monitor,
                            CarDetailsType.monitorPlates));
                    break;
                case delivery:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.pickup,
                            CarDetailsType.deliver));
                    break;
                case parts:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.order,
                            CarDetailsType.delivered));
                    break;
                case quality:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.controlIn,
                            CarDetailsType.controlOut));
                    break;
                case feedback:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.feedbackPlates));
                    break;

                // message reuses the monitor row together with the statusPlates row that status
                // also uses.
                case message:
                    rows.addAll(Arrays.asList(
                            CarDetailsType.monitor,
                            CarDetailsType.statusPlates));
                    break;
            }
        }
        return rows;
    }

    /**
     * For insurance, isCompanyCar true adds company and claim right after the insurance row,
     * giving 8 rows instead of 6. glass, status and pickup ignore the flag.
     */
    public ArrayList<IssueType> issueRows(boolean isCompanyCar) {

        ArrayList<IssueType> rows = new ArrayList<>();

        switch (this) {
            case insurance:
                if (isCompanyCar) {
                    rows.addAll(Arrays.asList(
                            IssueType.located,
                            IssueType.insurance,
                            IssueType.company,
                            IssueType.claim,
                            IssueType.imageGrid,
                            IssueType.takePicture,
                            IssueType.nextDamage,
                            IssueType.finish));
                } else {
                    rows.addAll(Arrays.asList(
                            IssueType.located,
                            IssueType.insurance,
                            IssueType.imageGrid,
                            IssueType.takePicture,
                            IssueType.nextDamage,
                            IssueType.finish));
                }
                break;
            case glass:
                rows.addAll(Arrays.asList(
                        IssueType.damageType,
                        IssueType.glassType,
                        IssueType.imageGrid,
                        IssueType.takePicture,
                        IssueType.nextDamage,
                        IssueType.finish));
                break;
            // reparation and monitor have explicit empty cases, and message, production, delivery,
            // parts, quality and feedback have no case at all. All of these return an empty list.
            case reparation:
                break;
            case status:
                rows.addAll(Arrays.asList(
                        IssueType.status,
                        IssueType.preliminary));
                break;
            case pickup:
                rows.addAll(Arrays.asList(
                        IssueType.panel,
                        IssueType.action,
                        IssueType.text,
                        IssueType.imageGrid,
                        IssueType.takePicture,
                        IssueType.nextDamage,
                        IssueType.finish));
                break;
            case monitor:
                break;

        }
        return rows;
    }

    public int getRowType() {

        // Only message gets its own row layout; every other option uses the button row.
        int layout = R.layout.row_button;

        switch (this) {
            case message:
                layout = R.layout.row_message; break;
        }
        return layout;
    }
}
