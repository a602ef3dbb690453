/*
 * Wraps a list of pay-service entries. The field is package-private and stays null until
 * setList_pay_service is called.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.util.List;

public class ConfigData {
    List<ListPayService> list_pay_service;

    public List<ListPayService> getList_pay_service() {
        return list_pay_service;
    }

    public void setList_pay_service(List<ListPayService> list_pay_service) {
        this.list_pay_service = list_pay_service;
    }
}
