/*
 * Wraps one resume in an EntityBase subclass: the outer object holds a Data, and Data gathers a
 * status, a url, an Intention, a ResumePersonal and lists of Education, Honor and Work entries.
 * All accessors store and return the given references unchanged, so the lists are shared with
 * whoever set them and may be null.
 */
package com.talratix.man.model;

import java.io.Serializable;
import java.util.List;

import zuo.biao.library.model.EntityBase;

@SuppressWarnings("serial")
public class EntityResume extends EntityBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner, non-static class: a Data needs an enclosing EntityResume to be created, and
     * serializing it also writes that enclosing instance.
     */
    public class Data implements Serializable {
        /**
         * Primitive int, so it reads 0 until setStatus is called.
         */
        private int status;
        private String url;
        private Intention intentionVo;
        private ResumePersonal userResumeVo;
        private List<Education> educationVoList;
        private List<Honor> honorVoList;
        private List<Work> workVoList;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Intention getIntentionVo() {
            return intentionVo;
        }

        public void setIntentionVo(Intention intentionVo) {
            this.intentionVo = intentionVo;
        }

        public ResumePersonal getUserResumeVo() {
            return userResumeVo;
        }

        public void setUserResumeVo(ResumePersonal userResumeVo) {
            this.userResumeVo = userResumeVo;
        }

        public List<Education> getEducationVoList() {
            return educationVoList;
        }

        public void setEducationVoList(List<Education> educationVoList) {
            this.educationVoList = educationVoList;
        }

        /**
         * The fully qualified Honor name resolves to the same model class as the unqualified Honor
         * in the field declaration.
         */
        public List<com.talratix.man.model.Honor> getHonorVoList() {
            return honorVoList;
        }

        public void setHonorVoList(List<com.talratix.man.model.Honor> honorVoList) {
            this.honorVoList = honorVoList;
        }

        public List<Work> getWorkVoList() {
            return workVoList;
        }

        public void setWorkVoList(List<Work> workVoList) {
            this.workVoList = workVoList;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
