package coreservice.challenge.model;

public enum ChallengeStatus {
    /*
     * Open until someone joins, then Ready; the scheduled pass marks an Open challenge whose time has passed
     * Expired and a Ready one WaitingForResult, until its winner is selected and it is Completed.
     * */
    Open, Ready, WaitingForResult, Completed, Cancelled, Expired
}
