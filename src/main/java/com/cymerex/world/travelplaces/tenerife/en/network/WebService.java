/*
 * Builds GET requests for the places, single place, map and category endpoints and runs each one
 * through a WebApiCallAsyncTask that reports to the caller's ResponseReceiver. Every request
 * carries a locale parameter; numeric and text filters are added only when positive or non-null.
 * Calls return at once and results arrive later, except cached categories, which are delivered
 * before the call returns. The one shared instance keeps the category list between calls.
 */
package com.cymerex.world.travelplaces.tenerife.en.network;

import com.cymerex.world.travelplaces.tenerife.en.domain.Category;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.CategoryListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.PlaceListResponseModel;
import com.cymerex.world.travelplaces.tenerife.en.domain.response.PlaceResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebService {
    

    /**
     * Created on the first getInstance call and held in a static field; it also carries the
     * category cache.
     */
    private static WebService SharedInstance;
    
    public static WebService getInstance() {
        if (SharedInstance == null) {
            SharedInstance = new WebService();
        }
        return SharedInstance;
    }
    private WebService() {
        
    }
    
    /**
     * Always "en", so each null check on it passes and locale is always put.
     */
    private String getCurrentLocale() {
        return "en";
    }
    /**
     * Fills locale only when it is missing; the request methods have already put it, so here it
     * changes nothing.
     */
    private void addLocaleParameterIfNeeded(Map<String, String> parameters) {
        if (parameters.get("locale") == null) {
            parameters.put("locale", getCurrentLocale());
        }
    }
    
    // Requesting places
    public void requestPlaces(ResponseReceiver<PlaceListResponseModel> receiver) {
        // Zeros and nulls leave out the page, perpage, category and query parameters, so only
        // locale is sent, with no progress dialog.
        requestPlaces(receiver, null, 0, 0, 0, null, false);
    }
    
    public void requestPlaces(ResponseReceiver<PlaceListResponseModel> receiver, int categoryId) {
        requestPlaces(receiver, null, 0, 0, categoryId, null, false);
    }
    
    /**
     * Example: page=2, perpage=20, categoryId=0 and query "beach" send locale=en, page=2,
     * perpage=20 and query=beach; category is dropped because 0 is not positive.
     */
    public void requestPlaces(ResponseReceiver<PlaceListResponseModel> receiver, String locale, int page, int perpage, int categoryId, String query, boolean shouldShowLoadingAlert) {
        String urlString = "http://guide-service.example/api/places.json";
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (getCurrentLocale() != null) {
            parameters.put("locale", getCurrentLocale());
        }
        if (page > 0) {
            parameters.put("page", String.valueOf(page));
        }
        if (perpage > 0) {
            parameters.put("perpage", String.valueOf(perpage));
        }
        if (categoryId > 0) {
            parameters.put("category", String.valueOf(categoryId));
        }
        if (query != null) {
            parameters.put("query", query);
        }
        addLocaleParameterIfNeeded(parameters);
        HttpRequest request = HttpRequest.get(urlString, parameters, true);
        // Only this method sets the dialog flag; the other request methods leave it untouched.
        request.setShouldShowProgressDialog(shouldShowLoadingAlert);
        WebApiCallAsyncTask<PlaceListResponseModel> apiCallTask = new WebApiCallAsyncTask<PlaceListResponseModel>(request, receiver, PlaceListResponseModel.class);
        apiCallTask.execute();
    }
    
    
    // Requesting single place
    public void requestPlace(ResponseReceiver<PlaceResponseModel> receiver, long placeId) {
        requestPlace(receiver, null, placeId);
    }
    
    public void requestPlace(ResponseReceiver<PlaceResponseModel> receiver, String locale, long placeId) {
        String urlString = "http://guide-service.example/api/place.json";
        HashMap<String, String> parameters = new HashMap<String, String>();
        // id is always sent, even when placeId is zero or negative.
        parameters.put("id", String.valueOf(placeId));
        if (getCurrentLocale() != null) {
            parameters.put("locale", getCurrentLocale());
        }
        addLocaleParameterIfNeeded(parameters);
        HttpRequest request = HttpRequest.get(urlString, parameters, true);
        WebApiCallAsyncTask<PlaceResponseModel> apiCallTask = new WebApiCallAsyncTask<PlaceResponseModel>(request, receiver, PlaceResponseModel.class);
        apiCallTask.execute();
    }

    
    // Requesting map places. Unlike the places request, the map request has no paging
    public void requestMap(ResponseReceiver<PlaceListResponseModel> receiver) {
        // With version 0 no version parameter is sent.
        requestMap(receiver, null, 0, null, 0);
    }
    
    public void requestMap(ResponseReceiver<PlaceListResponseModel> receiver, String locale, int categoryId, String query, long version) {
        String urlString = "http://guide-service.example/api/map.json";
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (getCurrentLocale() != null) {
            parameters.put("locale", getCurrentLocale());
        }
        if (categoryId > 0) {
            parameters.put("category", String.valueOf(categoryId));
        }
        if (query != null) {
            parameters.put("query", query);
        }
        if (version > 0) {
            parameters.put("version", String.valueOf(version));
        }
        addLocaleParameterIfNeeded(parameters);
        HttpRequest request = HttpRequest.get(urlString, parameters, true);
        WebApiCallAsyncTask<PlaceListResponseModel> apiCallTask = new WebApiCallAsyncTask<PlaceListResponseModel>(request, receiver, PlaceListResponseModel.class);
        apiCallTask.execute();
    }
    
    // Requesting categories.
    public void requestCategories(ResponseReceiver<CategoryListResponseModel> receiver) {
        requestCategories(receiver, null);
    }
    
    /**
     * Fixed to true, so once categoryList is filled every later call is answered from memory.
     */
    private static final boolean shouldCacheCategories = true;
    /**
     * Filled only by a successful response and never cleared here, so it lasts as long as the
     * shared instance; if the server's list is null, the next call fetches again.
     */
    private List<Category> categoryList;
    
    public void requestCategories(final ResponseReceiver<CategoryListResponseModel> receiver, String locale) {
        // Cache hit: a fresh success model wraps the stored list, and onSuccess runs on the
        // caller's thread before this method returns.
        if ((categoryList != null)&&(shouldCacheCategories)) {
            CategoryListResponseModel responseModel = new CategoryListResponseModel();
            responseModel.setSuccess(true);
            responseModel.setCategoryList(categoryList);
            receiver.onSuccess(responseModel);
        } else {
            String urlString = "http://guide-service.example/api/categories.json";
            HashMap<String, String> parameters = new HashMap<String, String>();
            if (getCurrentLocale() != null) {
                parameters.put("locale", getCurrentLocale());
            }
            addLocaleParameterIfNeeded(parameters);
            HttpRequest request = HttpRequest.get(urlString, parameters, true);
            // Stores the list before the caller's receiver sees it. onFailure forwards to the
            // caller's receiver, so that receiver's own alert setting applies and nothing is
            // cached.
            ResponseReceiver<CategoryListResponseModel> hookReceiver = new ResponseReceiver<CategoryListResponseModel>() {
                @Override
                public void onSuccess(CategoryListResponseModel responseModel) {
                    categoryList = responseModel.getCategoryList();
                    receiver.onSuccess(responseModel);
                }

                @Override
                public void onFailure(Error error) {
                    receiver.onFailure(error);
                }
            };
            WebApiCallAsyncTask<CategoryListResponseModel> apiCallTask = new WebApiCallAsyncTask<CategoryListResponseModel>(request, hookReceiver, CategoryListResponseModel.class);
            apiCallTask.execute();
        }
    }

    
}
