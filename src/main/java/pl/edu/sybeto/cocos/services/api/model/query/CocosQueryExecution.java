/*
 * Stored outcome of running one query: column labels and rows for a result set, the row count or
 * update count, or the driver's error message. The worker fills all of it in memory and saves it
 * once, and the rows are saved with it.
 */
package pl.edu.sybeto.cocos.services.api.model.query;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.*;

@Entity
public class CocosQueryExecution {

    @Id
    @GeneratedValue
    private Long id;

    @OneToOne
    private CocosQuery query;

    @ElementCollection
    @OrderColumn
    private List<String> columnNames = new ArrayList<>();

    /**
     * Cascade ALL saves rows together with their execution and removes them with it.
     */
    @OneToMany(mappedBy = "execution", cascade = CascadeType.ALL)
    private List<CocosQueryResultRow> rows = new ArrayList<>();

    private Integer rowCount;

    @Lob
    private String error;

    public void setQuery(CocosQuery query) {
        this.query = query;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<CocosQueryResultRow> getRows() {
        return rows;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
