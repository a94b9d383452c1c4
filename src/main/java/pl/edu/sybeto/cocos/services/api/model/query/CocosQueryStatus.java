/*
 * Lifecycle states of a query; QUEUED and EXECUTING together make up the queue a simulation shows.
 */
package pl.edu.sybeto.cocos.services.api.model.query;

public enum CocosQueryStatus {
    QUEUED, EXECUTING, EXECUTED, ABORTED, CANCELLED, OBSOLETE
}
