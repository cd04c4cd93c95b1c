package com.norvarel.qukan.model;

import java.util.List;
import java.util.Map;

/**
 * Education choices, first-level careers, and the second-level careers keyed by first-level id.
 */
public class CareerEduListModel {
    private List<CareerEduBaseModel> edu_list;
    private List<CareerEduModel> career_list;
    private Map<String, List<CareerEduBaseModel>> career_info_list;

    public List<CareerEduBaseModel> getEduList() {
        return edu_list;
    }

    public List<CareerEduModel> getCareerList() {
        return career_list;
    }

    public Map<String, List<CareerEduBaseModel>> getCareerInfoList() {
        return career_info_list;
    }

    /**
     * A first-level career; its second-level list is filled in by the client.
     */
    public static class CareerEduModel extends CareerEduBaseModel {
        private transient List<CareerEduBaseModel> careerEduBaseModelList;

        public List<CareerEduBaseModel> getCareerEduBaseModelList() {
            return careerEduBaseModelList;
        }

        public void setCareerEduBaseModelList(List<CareerEduBaseModel> careerEduBaseModelList) {
            this.careerEduBaseModelList = careerEduBaseModelList;
        }
    }
}
