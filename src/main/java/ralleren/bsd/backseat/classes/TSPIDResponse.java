/*
 * Wraps a list of TSPIDItem entries; the list is null until set and is stored and returned as the
 * same reference.
 */
package ralleren.bsd.backseat.classes;

import java.util.List;

public class TSPIDResponse {
    private List<TSPIDItem> tspidList;

    public List<TSPIDItem> getTspidList() {
        return tspidList;
    }

    public void setTspidList(List<TSPIDItem> tspidList) {
        this.tspidList = tspidList;
    }
}
