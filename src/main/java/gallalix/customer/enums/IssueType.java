/*
 * Describes the kinds of rows on the damage, parts, control, pickup, production and feedback
 * screens, each with an int id. Switches give each kind a title, hint, parameter key, row layout,
 * dropdown options and a ControlType. issueRows expands a row into its child rows, so a screen can
 * be built as a tree. For example, CarDetailsType.pickup yields pickupList, pickupList yields
 * addNewDamage among its rows, and addNewDamage yields the damage form. Supplier options are the
 * one case that reads runtime data, which comes from Config.shared(context).
 */
package gallalix.customer.enums;

import android.content.Context;
import android.content.res.Resources;

import gallalix.customer.Config;
import gallalix.customer.R;
import gallalix.customer.model.Supplier;

import java.util.ArrayList;
import java.util.Arrays;

public enum IssueType {
    takePicture(0),
    nextDamage(1),
    finish(2),

    // details
    insurance(3),
    located(4),
    company(5),
    claim(6),

    imageGrid(7),
    damageType(8),
    glassType(9),
    status(10),
    preliminary(11),
    panel(12),
    action(13),
    text(14),
    orderNew(15),
    carNumber(16),
    part(17),
    supplier(18),
    search(19),
    deliveredList(20),
    plate(21),
    play(22),
    orderParts(23),
    controlList(24),
    plateNumber(25),
    insuranceDamage(26),
    privateDamage(27),
    pdf(28),
    comment(29),
    controlOutList(30),
    stage(31),
    partsDeliveredList(32),

    partsButtons(33),
    partsDropdown(34),

    pickupList(35),
    pickupInsurance(36),
    /**
     * pickupGlass has the same value as pickupInsurance. For example, pickupGlass.getValue() gives
     * 36, and fromId(36) gives pickupInsurance.
     */
    pickupGlass(36),
    pickupPrivate(37),
    pickupOther(38),
    addNewDamage(39),
    /**
     * sign also has the value 39, the same as addNewDamage, so fromId(39) returns addNewDamage.
     */
    sign(39),

    resultList(40),
    deliverList(41),

    // start
    start(42),
    stop(43),

    finishProd(44),
    qualifier(45),
    nextStage(46),
    finishNext(47),

    q1(48),
    q2(49),
    q3(50),
    q4(51),
    q5(52),
    q6(53),

    sendFeedback(54),

    previewComment(55),
    damages(56),
    damageSize(57),

    partsList(58),
    partsOrderList(59),
    supervisor(60)
    ;

    /**
     * After pickupGlass, the ids no longer follow declaration order: each later value is one less
     * than its position, and the last one, supervisor, is 60.
     */
    private final int value;

    IssueType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns null when no constant has the id.
     */
    public static IssueType fromId(int id) {
        // some values are shared; the first declared constant wins
        for (IssueType type : values())
            if (type.getValue() == id) return type;

        return null;
    }

    /**
     * Several kinds share a heading. finish, finishNext and finishProd all use issue_finish; stage
     * and nextStage both use the next-stage title; and the pickup damage buttons reuse the
     * insurance and private damage titles.
     */
    public int getTitle() {
        switch (this) {
            case takePicture: return R.string.issue_take_picture;
            case nextDamage: return R.string.issue_next_damage;
            case finish: return R.string.issue_finish;
            case insurance: return R.string.issue_is_insurance;
            case damageType: return R.string.issue_title_damage_type;
            case glassType: return R.string.issue_title_glass_type;
            case status: return R.string.issue_title_status;
            case preliminary: return R.string.issue_title_preliminary;
            case orderNew: return R.string.issue_order_new;
            case supplier: return R.string.issue_title_pick_supplier;
            case play: return R.string.issue_title_play;
            case orderParts: return R.string.issue_title_order_parts;
            case insuranceDamage: return R.string.issue_title_insurance_damage;
            case privateDamage: return R.string.issue_title_private_damage;
            case pdf: return R.string.issue_title_pdf;
            case pickupInsurance: return R.string.issue_title_insurance_damage;
            case pickupPrivate: return R.string.issue_title_private_damage;
            case pickupOther: return R.string.issue_other_damage;
            case pickupGlass: return R.string.issue_glass_damage;
            case addNewDamage: return R.string.issue_add_damage;
            case sign: return R.string.issue_sign;
            case start: return R.string.issue_start;
            case nextStage: return R.string.issue_title_next_stage;
            case stage: return R.string.issue_title_next_stage;
            case qualifier: return R.string.issue_title_qualifier;
            case finishNext: return R.string.issue_finish;
            case finishProd: return R.string.issue_finish;
            case q1: return R.string.car_details_q1;
            case q2: return R.string.car_details_q2;
            case q3: return R.string.car_details_q3;
            case q4: return R.string.car_details_q4;
            case q5: return R.string.car_details_q5;
            case q6: return R.string.car_details_q6;
            case sendFeedback: return R.string.save_feedback;
            case damageSize: return R.string.issue_damage_size;
            case supervisor: return R.string.issue_supervisor;
            default: return R.string.empty;
        }
    }

    /**
     * Hints serve the free-text input rows and the dropdowns. damageSize uses the same string as
     * its title.
     */
    public int getHint() {
        switch (this) {
            case located: return R.string.issue_located_hint;
            case company: return R.string.issue_company_hint;
            case claim: return  R.string.issue_claim_hint;
            case panel: return R.string.issue_title_panel;
            case action: return R.string.issue_title_action;
            case text: return R.string.issue_title_text;
            case carNumber: return R.string.issue_title_car_number;
            case part: return R.string.issue_title_part;
            case damageType: return R.string.issue_damage_type;
            case glassType: return R.string.issue_glass_type;
            case search: return R.string.car_details_search_hint;
            case comment: return R.string.issue_hint_comment;
            case damageSize: return R.string.issue_damage_size;
            default: return R.string.empty;
        }
    }

    /**
     * damageSize is sent as "damage" and supplier as "supplier_id". Rows that submit nothing, such
     * as buttons and lists, return an empty string.
     */
    public String parameter() {
        switch (this) {
            case located: return "location";
            case company: return "company";
            case claim: return "claim";
            case panel: return "panel";
            case action: return "action";
            case text: return "text";
            case carNumber: return "car_number";
            case part: return "part";
            case supplier: return "supplier_id";
            case damageType: return "damage_type";
            case glassType: return "glass_type";
            case insurance: return "is_insurance";
            case insuranceDamage: return "insurance_damage";
            case privateDamage: return "private_damage";
            case comment: return "comment";
            case q1: return "q1";
            case q2: return "q2";
            case q3: return "q3";
            case q4: return "q4";
            case q5: return "q5";
            case q6: return "q6";
            case damageSize: return "damage";
            case supervisor: return "supervisor";
            default: return "";
        }
    }

    /**
     * Each call builds a fresh array. Kinds without options get a zero-length array.
     */
    public String[] dropdownOptions(Resources resources, Context context) {
        String[] items = new String[0];
        switch (this) {
            case supplier: {
                // The supplier names are copied in list order, so position i in the dropdown
                // matches suppliers.get(i); an empty supplier list yields an empty dropdown.
                ArrayList<Supplier> suppliers = Config.shared(context).getSuppliers();
                items = new String[suppliers.size()];

                for (int i = 0; i < suppliers.size(); i++)
                    items[i] = suppliers.get(i).getName();

                break;
            }
            case damageType:
                items = resources.getStringArray(R.array.damage_types);
                break;
            case glassType:
                items = resources.getStringArray(R.array.glass_types);
                break;
            case partsDropdown:
                items = resources.getStringArray(R.array.delivered);
                break;
            // stage and nextStage offer the same stages array.
            case stage:
                items = resources.getStringArray(R.array.stages);
                break;
            case nextStage:
                items = resources.getStringArray(R.array.stages);
                break;
            case qualifier:
                items = resources.getStringArray(R.array.qualifiers);
                break;
            case damageSize:
                items = resources.getStringArray(R.array.damage_sizes);
                break;
            default:
                break;
        }

        return items;
    }

    /**
     * located, company, claim, panel, action, text and carNumber have no case here, so they fall
     * to row_input, which fits their having hints in getHint.
     */
    public int getRowType() {
        switch (this) {
            case takePicture: return R.layout.row_button;
            case nextDamage: return R.layout.row_button;
            case finish: return R.layout.row_button;
            case insurance: return R.layout.row_checkbox;
            case imageGrid: return R.layout.row_grid;
            case status: return R.layout.row_text_details;
            case preliminary: return R.layout.row_text_details;
            case damageType: return R.layout.row_dropdown;
            case glassType: return R.layout.row_dropdown;
            case orderNew: return R.layout.row_button;
            case supplier: return R.layout.row_dropdown;
            case search: return R.layout.row_search;
            case deliveredList: return R.layout.row_list;
            case plate: return R.layout.row_text_details;
            case play: return R.layout.row_play;
            case controlList: return R.layout.row_list;
            case plateNumber: return R.layout.row_text;
            case insuranceDamage: return R.layout.row_checkbox;
            case privateDamage: return R.layout.row_checkbox;
            case pdf: return R.layout.row_button;
            case comment: return R.layout.row_description;
            case controlOutList: return R.layout.row_list;
            case stage: return R.layout.row_dropdown;
            case partsDeliveredList: return R.layout.row_list;
            case partsButtons: return R.layout.row_buttons;
            case partsDropdown: return R.layout.row_dropdown;

            case pickupInsurance: return R.layout.row_button;
            case pickupPrivate: return R.layout.row_button;
            case pickupOther: return R.layout.row_button;
            case pickupGlass: return R.layout.row_button;

            case pickupList: return R.layout.row_list;

            case addNewDamage: return R.layout.row_button;
            case sign: return R.layout.row_button;
            case orderParts: return R.layout.row_button;
            case deliverList: return R.layout.row_list;

            case resultList: return R.layout.row_list;

            case start: return R.layout.row_button;
            case finishProd: return R.layout.row_button;
            case qualifier: return R.layout.row_dropdown;
            case nextStage: return R.layout.row_dropdown;
            case finishNext: return R.layout.row_button;

            // q's
            case q1: return R.layout.row_feedback;
            case q2: return R.layout.row_feedback;
            case q3: return R.layout.row_feedback;
            case q4: return R.layout.row_feedback;
            case q5: return R.layout.row_feedback;
            case q6: return R.layout.row_feedback;
            case sendFeedback: return R.layout.row_button;
            case previewComment: return R.layout.row_description;
            case damages: return R.layout.row_list;
            case damageSize: return R.layout.row_dropdown;
            case partsList: return R.layout.row_list;
            case partsOrderList: return R.layout.row_list;
            case supervisor: return R.layout.row_checkbox;
            // Any kind without a case, including part and stop, is drawn as an input row.
            default: return R.layout.row_input;
        }
    }

    /**
     * Only the two control lists have a direction. controlList maps to in, controlOutList maps to
     * out, and every other kind maps to other.
     */
    public ControlType controlType() {
        switch (this) {
            case controlList: return ControlType.in;
            case controlOutList: return ControlType.out;
            default: return ControlType.other;
        }
    }

    /**
     * Builds the child rows of a row in display order. The inspector flag only matters for
     * addNewDamage; every other kind ignores it. Kinds without a case return an empty list.
     */
    public ArrayList<IssueType> issueRows(boolean inspector) {
        ArrayList<IssueType> items = new ArrayList<>();

        switch (this) {
            case play:
                items.addAll(Arrays.asList(imageGrid, takePicture, start));
                break;
            case orderParts:
                items.addAll(Arrays.asList(carNumber, part, supplier, supervisor, imageGrid, orderNew, takePicture, finish));
                break;
            case addNewDamage:
                // Inspectors get eight rows, because company and claim are inserted after
                // insurance. Others get six: located, insurance, imageGrid, takePicture,
                // nextDamage and finish.
                if (inspector) items.addAll(Arrays.asList(located, insurance, company, claim, imageGrid, takePicture,  nextDamage, finish));
                else items.addAll(Arrays.asList(located, insurance, imageGrid, takePicture,  nextDamage, finish));
                break;
            case partsOrderList:
                // partsOrderList expands to the same eight rows as orderParts, including
                // supervisor.
                items.addAll(Arrays.asList(carNumber, part, supplier, supervisor, imageGrid, orderNew, takePicture, finish));
                break;
            case finishProd:
                items.addAll(Arrays.asList(qualifier, nextStage, finishNext));
                break;
            case stop:
                items.addAll(Arrays.asList(imageGrid, takePicture, finishProd));
                break;
            case deliveredList:
                // deliveredList matches the order form but without supervisor, so it has seven
                // rows.
                items.addAll(Arrays.asList(carNumber, part, supplier, imageGrid, orderNew, takePicture, finish));
                break;
            case controlList:
                // Incoming control shows damages and damageSize, while outgoing control replaces
                // them with the insuranceDamage and privateDamage checkboxes. Both lists end with
                // takePicture and imageGrid.
                items.addAll(Arrays.asList(plateNumber, damages, pdf, comment, stage, damageSize, takePicture, imageGrid));
                break;
            case controlOutList:
                items.addAll(Arrays.asList(plateNumber, insuranceDamage, privateDamage, pdf, comment, stage, takePicture, imageGrid));
                break;
            case partsDeliveredList:
                items.addAll(Arrays.asList(plateNumber, IssueType.partsList));
                break;
            case pickupList:
                // pickupList and deliverList expand to the same eight rows, from plateNumber
                // through sign.
                items.addAll(Arrays.asList(plateNumber, pickupInsurance, pickupGlass, pickupPrivate, pickupOther, addNewDamage, resultList, sign));
                break;
            case deliverList:
                items.addAll(Arrays.asList(plateNumber, pickupInsurance, pickupGlass, pickupPrivate, pickupOther, addNewDamage, resultList, sign));
                break;

        }

        return items;
    }
}
