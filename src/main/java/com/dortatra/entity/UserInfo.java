/*
 * An empty bean: it needs no arguments to create and holds no state.
 */
package com.dortatra.entity;

/**
 * The logged-in user, handed to OnLoginResult.onSuccess. It carries no fields yet: the login
 * only keeps the user id, in preferences under "userId".
 */
public class UserInfo {

    public UserInfo() {

    }
}
