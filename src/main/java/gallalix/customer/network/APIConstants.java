package gallalix.customer.network;

/**
 * Endpoint URLs. Constants ending in "/" take an id appended directly; the others either get "/"
 * plus an id added by the caller or are used as they are. The system property gallalix.baseUrl,
 * when set, replaces BASE_URL and every address built from it.
 */
public interface APIConstants {

    String BASE_URL = System.getProperty("gallalix.baseUrl", "https://carservice.example/api/");

    String LOGIN = BASE_URL + "login";//post
    String STAFF_LOGIN = BASE_URL + "staff/login";//post

    String REGISTER = BASE_URL + "register"; //post

    String SEARCH_PLATES = BASE_URL + "plates/"; //get
    String PLATE_DETAILS = BASE_URL + "plates/details/";//get

    String RENTAL_SUPPLIERS = BASE_URL+"rental-suppliers"; //get

    String ADD_NEW_DAMAGE = BASE_URL+"staff/insurance/"; //post
    String DAMAGES = BASE_URL+"staff/damages/"; //get

    String INSURANCE = BASE_URL + "insurance"; //post
    String GLASS_DAMAGE = BASE_URL + "glass-damage"; //post

    String SERVICE_REPARATION = BASE_URL + "service-reparation/"; //post

    String CUSTOMER_DETAILS = BASE_URL + "customer"; //post
    String PRODUCTION = BASE_URL + "staff/production/"; //post
    String STAFF_SEARCH_PLATES = BASE_URL +  "staff/plates/"; //get

    String MESSAGE = BASE_URL + "message/"; //post, get
    String NEW_MESSAGES = BASE_URL + "new-messages/"; //get

    String SUPPLIERS = BASE_URL + "staff/suppliers"; //get
    String ADMINS = BASE_URL + "admins";//get

    String DELIVERED_PARTS = BASE_URL+"staff/parts/delivered/"; //get
    String DEFECT = BASE_URL+"staff/parts/defect/"; //post
    String ORDER_PARTS = BASE_URL + "staff/parts/order"; //post

    String FEEDBACK = BASE_URL+"feedback/"; //post

    /**
     * These two media roots are not built from BASE_URL, so changing BASE_URL does not move them.
     */
    String RESOURCES_URL = "https://carservice.example/chatmedia/";
    String FILE_URL = "https://carservice.example/uploads/";
}
