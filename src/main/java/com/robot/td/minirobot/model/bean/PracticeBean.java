package com.robot.td.minirobot.model.bean;

/**
 * A practice checkpoint: its name, and the flag that marks it open.
 */
public class PracticeBean {
    private String checkpointName;
    /**
     * Fixed at construction; there is no setter.
     */
    private boolean modelFlag;

    public PracticeBean(String checkpointName, boolean modelFlag) {
        this.checkpointName = checkpointName;
        this.modelFlag = modelFlag;
    }

    public String getCheckpointName() {
        return checkpointName;
    }

    public boolean hasModelFlag() {
        return modelFlag;
    }
}
