package com.alrovo.fanjiaolive.data.model.apidata;

/**
 * Reply of the phone input screen's SMS code request. It carries no code: the server checks the
 * code the user types when the phone is bound (App.User.Bindphone).
 */
public class DataCodeBean {
}
