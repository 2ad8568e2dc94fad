/*
 * Plain bean holding one step's name and address, with a getter and setter for each and no
 * validation.
 */
package kd.bos.workflow.devops.vo;

/**
 * 地址修正路径中的一步
 */
public class AddressProcedureVo {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
