/*
 * Holds a category name, its list of word labels and a selection flag, each read and replaced
 * through accessors with no copying or validation.
 */
package com.talratix.man.model;

import java.util.List;

public class Category {

    private String categoryName;
    private List<String> wordLabel;
    /**
     * Boxed Boolean starting at false, so getSelector returns false rather than null unless
     * setSelector is passed null.
     */
    private  Boolean isSelector=false;



    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getWordLabel() {
        return wordLabel;
    }

    public void setWordLabel(List<String> wordLabel) {
        this.wordLabel = wordLabel;
    }

    public Boolean getSelector() {
        return isSelector;
    }

    public void setSelector(Boolean selector) {
        isSelector = selector;
    }
}
