/*
 * Describes the kinds of rows on the car-details screens. Each constant carries a fixed int id,
 * and a set of switches maps it to a title string, a hint string, a request parameter name, an
 * icon, a row layout and dropdown options. List-like kinds (for example plates, pickup or
 * feedbackPlates) also expand through issueRows into the IssueType rows shown under them, and
 * those rows can expand again through IssueType.issueRows. Every method is a lookup on the
 * constant alone, with no shared state, and each call that returns a list or array builds a new
 * one.
 */
package gallalix.customer.enums;

import android.content.Context;
import android.content.res.Resources;

import gallalix.customer.R;

import java.util.ArrayList;
import java.util.Arrays;

public enum CarDetailsType {
    // row types
    plate(0),
    phone(1),
    email(2),
    milage(3),
    rental(4),
    service(5),
    text(6),
    search(7),
    date(8),
    monitor(9),

    //small lists
    pickup(10),
    deliver(11),
    order(12),
    delivered(13),
    controlIn(14),
    controlOut(15),
    plates(16),

    name(17),
    address(18),
    socialNumber(19),
    companyCar(20),
    companyName(21),
    orgNumber(22),

    brand(23),
    model(24),
    serviceType(25),

    statusPlates(26),

    // status input
    deliveryType(27),

    needRental(28),

    // feedback
    feedbackPlates(29),
    productionPlates(30),
    monitorPlates(31),

    // message
    messagePlates(32),

    // customers
    zipCode(33),
    areaCode(34);

    /**
     * Numeric id used to store or pass a type as an int; fromId turns it back into a constant.
     * Every id here equals the constant's declaration position, from plate at 0 to areaCode at 34.
     */
    private final int value;

    CarDetailsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over values(), so the cost grows with the number of constants. An id with no
     * match, such as 35 or -1, returns null, so callers must check the result before calling any
     * method on it.
     */
    public static CarDetailsType fromId(int id) {
        for (CarDetailsType type : values())
            if (type.getValue() == id)
                return type;

        return null;
    }

    /**
     * Only the button and list kinds plus a few others have a heading. Input kinds such as phone
     * or email fall to the default and get the empty string resource rather than 0, so the result
     * can always be passed to a string lookup.
     */
    public int getTitle() {
        switch (this) {
            case search:
                return R.string.car_details_search_title;
            case rental:
                return R.string.car_details_rental;
            case date:
                return R.string.car_details_pick_date;
            case pickup:
                return R.string.car_details_pickup;
            case deliver:
                return R.string.car_details_deliver;
            case order:
                return R.string.car_details_order;
            case delivered:
                return R.string.car_details_delivered;
            case controlIn:
                return R.string.car_details_control_in;
            case controlOut:
                return R.string.car_details_control_out;
            case companyCar:
                return R.string.car_details_company_car;
            case needRental:
                return R.string.car_details_need_rental;
            case deliveryType:
                return R.string.how_you_want_to_leave_the_car;
            default:
                return R.string.empty;
        }
    }

    /**
     * Placeholder text for input and search rows. Both monitor and search share the search hint,
     * and serviceType reuses an issue-screen string. Kinds without a case get the empty string
     * resource.
     */
    public int getHint() {
        switch (this) {
            case plate:
                return R.string.car_details_hint_plate;
            case phone:
                return R.string.car_details_hint_phone;
            case email:
                return R.string.car_details_hint_email;
            case milage:
                return R.string.car_details_hint_milage;
            case service:
                return R.string.car_details_hint_service;
            case text:
                return R.string.car_details_hint_text;
            case monitor:
                return R.string.car_details_search_hint;
            case search:
                return R.string.car_details_search_hint;
            case name:
                return R.string.car_details_name;
            case address:
                return R.string.car_details_address;
            case zipCode:
                return R.string.car_details_zipcode;
            case areaCode:
                return R.string.car_details_areacode;
            case socialNumber:
                return R.string.car_details_social_number;
            case companyName:
                return R.string.car_details_company_name;
            case orgNumber:
                return R.string.car_details_org_number;
            case brand:
                return R.string.car_details_brand;
            case model:
                return R.string.car_details_model;
            case serviceType:
                return R.string.issue_title_service_type;
            default:
                return R.string.empty;
        }
    }

    /**
     * Key under which a row's value is sent or stored. Kinds with no field of their own, such as
     * pickup or plates, return an empty string.
     */
    public String parameter() {
        switch (this) {
            case plate:
                return "car_number";
            case phone:
                return "phone";
            case email:
                return "email";
            case milage:
                return "milage";
            case rental:
                return "rental";
            // Both service and serviceType map to the same key "service_type", so a form holding
            // both rows would write one key twice.
            case service:
                return "service_type";
            case text:
                return "text";
            case search:
                return "search";
            case date:
                return "pickup_date";
            case monitor:
                return "monitor";
            case name:
                return "name";
            case address:
                return "address";
            case zipCode:
                return "zip_code";
            case areaCode:
                return "area_code";
            case socialNumber:
                return "social_number";
            case companyName:
                return "companyName";
            case orgNumber:
                return "organization_number";
            case brand:
                return "brand";
            case model:
                return "model";
            case serviceType:
                return "service_type";
            // The key differs from the constant name: deliveryType is sent as "status_in", and
            // needRental below is sent as "rent".
            case deliveryType:
                return "status_in";
            case companyCar:
                return "company_car";
            case needRental:
                return "rent";
            default:
                return "";
        }
    }

    /**
     * Only date shows a calendar icon; every other kind, including ones with no visible arrow,
     * returns the right-arrow drawable.
     */
    public int icon() {
        switch (this) {
            case date:
                return R.drawable.calendar;
            default:
                return R.drawable.right_arrow_black;
        }
    }

    /**
     * Child rows for list-like kinds, in display order. Kinds without a case, such as phone,
     * return an empty list rather than null, so callers can iterate the result without a check.
     */
    public ArrayList<IssueType> issueRows() {
        ArrayList<IssueType> items = new ArrayList<>();

        switch (this) {
            case plates:
                // The second addAll appends preliminary after the first three, giving four rows:
                // plate, play, orderParts, preliminary.
                items.addAll(Arrays.asList(IssueType.plate, IssueType.play, IssueType.orderParts));
                items.addAll(Arrays.asList(IssueType.preliminary));
                break;
            case pickup:
                // Each of the six button kinds from pickup to controlOut puts a search row first,
                // followed by the one IssueType list that it opens.
                items.addAll(Arrays.asList(IssueType.search, IssueType.pickupList));
                break;
            case deliver:
                items.addAll(Arrays.asList(IssueType.search, IssueType.deliverList));
                break;
            case order:
                items.addAll(Arrays.asList(IssueType.search, IssueType.partsOrderList));
                break;
            case delivered:
                items.addAll(Arrays.asList(IssueType.search, IssueType.partsDeliveredList));
                break;
            case controlIn:
                items.addAll(Arrays.asList(IssueType.search, IssueType.controlList));
                break;
            case controlOut:
                items.addAll(Arrays.asList(IssueType.search, IssueType.controlOutList));
                break;
            // monitorPlates and statusPlates produce the same two rows, plate and preliminary.
            case monitorPlates:
                items.addAll(Arrays.asList(IssueType.plate, IssueType.preliminary));
                break;
            case statusPlates:
                items.addAll(Arrays.asList(IssueType.plate, IssueType.preliminary));
                break;
            case productionPlates:
                // Production gives six rows: plate, play, damages, pdf, previewComment and
                // orderParts.
                items.addAll(Arrays.asList(IssueType.plate, IssueType.play, IssueType.damages, IssueType.pdf, IssueType.previewComment, IssueType.orderParts));
                break;
            case feedbackPlates:
                // Six question rows q1 to q6, then a free-text comment and the send button, in
                // that order.
                items.addAll(Arrays.asList(IssueType.q1, IssueType.q2, IssueType.q3, IssueType.q4, IssueType.q5, IssueType.q6, IssueType.comment, IssueType.sendFeedback));
                break;
        }

        return items;
    }

    /**
     * Only deliveryType has options, read from the delivery_types string array. Every other kind
     * returns a zero-length array, never null.
     */
    public String[] dropdownOptions(Resources res, Context context) {
        String[] options = new String[0];

        switch (this) {
            case deliveryType:
                options = res.getStringArray(R.array.delivery_types);
                break;
            default:
                break;
        }

        return options;
    }

    /**
     * Layout resource used to inflate the row. The input kinds (the contact, customer and car
     * fields) use row_input, search and monitor use row_search, the button kinds use row_button,
     * and the plate-list kinds use row_list.
     */
    public int getRowType() {
        switch (this) {
            case phone:
                return R.layout.row_input;
            case email:
                return R.layout.row_input;
            case milage:
                return R.layout.row_input;
            case service:
                return R.layout.row_input;
            case text:
                return R.layout.row_input;
            case search:
                return R.layout.row_search;
            case monitor:
                return R.layout.row_search;
            // date is drawn with the dropdown layout even though it has no dropdownOptions, while
            // deliveryType below uses the same layout with real options.
            case date:
                return R.layout.row_dropdown;
            case rental:
                return R.layout.row_checkbox;
            case plate:
                return R.layout.row_input;
            case pickup:
                return R.layout.row_button;
            case deliver:
                return R.layout.row_button;
            case order:
                return R.layout.row_button;
            case delivered:
                return R.layout.row_button;
            case controlIn:
                return R.layout.row_button;
            case controlOut:
                return R.layout.row_button;
            // customer
            case name:
                return R.layout.row_input;
            case address:
                return R.layout.row_input;
            case zipCode:
                return R.layout.row_input;
            case areaCode:
                return R.layout.row_input;
            case socialNumber:
                return R.layout.row_input;
            case companyName:
                return R.layout.row_input;
            case orgNumber:
                return R.layout.row_input;
            //car
            case brand:
                return R.layout.row_input;
            case model:
                return R.layout.row_input;
            case serviceType:
                return R.layout.row_input;
            // statuses
            case plates:
                return R.layout.row_list;
            case monitorPlates:
                return R.layout.row_list;
            case statusPlates:
                return R.layout.row_list;
            case feedbackPlates:
                return R.layout.row_list;
            case productionPlates:
                return R.layout.row_list;
            case deliveryType:
                return R.layout.row_dropdown;
            case companyCar:
                return R.layout.row_checkbox;
            case needRental:
                return R.layout.row_checkbox;
            case messagePlates:
                return R.layout.row_list;
            // Any kind without its own case is drawn as a plain input row.
            default:
                return R.layout.row_input;
        }
    }
}
