/*
 * Event object that pairs an integer code, kept by the BaseEvent superclass, with a
 * CheckThirdRegister result. Both are set in the constructor, and the setter can swap the result
 * later.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.CheckThirdRegister;

public class CheckThirdRegisterEvent extends BaseEvent {
    private CheckThirdRegister checkThirdRegister;

    public CheckThirdRegisterEvent(int code, CheckThirdRegister checkThirdRegister) {
        super(code);
        this.checkThirdRegister = checkThirdRegister;
    }

    public CheckThirdRegister getCheckThirdRegister() {
        return checkThirdRegister;
    }

    public void setCheckThirdRegister(CheckThirdRegister checkThirdRegister) {
        this.checkThirdRegister = checkThirdRegister;
    }
}
