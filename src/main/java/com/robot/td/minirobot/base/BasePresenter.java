package com.robot.td.minirobot.base;

/**
 * Base of the screens' presenters, which keep the logic out of the activities.
 */
public abstract class BasePresenter {
}
