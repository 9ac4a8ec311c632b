/*
 * States of a download; setStatus writes all but RUN and DELETED to the database.
 */
package unnamed;

public enum TaskStatus {
	STOP_USER, STOP_ERROR, RUN, WAITING, DELETED, SUCC
};
