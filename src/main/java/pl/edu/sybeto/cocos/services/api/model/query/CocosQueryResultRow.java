/*
 * One stored row of a result set: its position in the execution, counted from 0, and its cell
 * values as strings, with null where the SQL value was NULL.
 */
package pl.edu.sybeto.cocos.services.api.model.query;

import java.util.List;

import javax.persistence.*;

@Entity
public class CocosQueryResultRow {

    @Id
    @GeneratedValue
    private Long id;

    @ManyToOne
    private CocosQueryExecution execution;

    private int rowNumber;

    @ElementCollection
    @OrderColumn
    @Lob
    private List<String> cells;

    protected CocosQueryResultRow() {
    }

    public CocosQueryResultRow(CocosQueryExecution execution, int rowNumber, List<String> cells) {
        this.execution = execution;
        this.rowNumber = rowNumber;
        this.cells = cells;
    }

    public List<String> getCells() {
        return cells;
    }
}
