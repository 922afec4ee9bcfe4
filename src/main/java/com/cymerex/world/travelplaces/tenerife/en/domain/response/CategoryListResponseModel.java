/*
 * A response carrying a list of categories beside the inherited success flag. Unlike the other
 * responses, this list can also be set.
 */
package com.cymerex.world.travelplaces.tenerife.en.domain.response;

import com.cymerex.world.travelplaces.tenerife.en.domain.Category;

import java.util.List;

public class CategoryListResponseModel extends BaseResponseModel {
    private List<Category> categoryList;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }
}
