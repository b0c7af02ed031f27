/*
 * Contract for querying, saving and deleting mapped rows and for handing out the Hibernate
 * Session; find returns results, and the other data methods report failure only by throwing.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.entity.Subprocess;

import java.util.List;

import org.hibernate.Session;

public interface ZmartEntityManager {

  List<?> find(String query) throws Exception;

  void persistRows(Object[] items) throws Exception;

  void persistRows(Object[] items, String processId) throws Exception;

  void persistRow(Object item) throws Exception;

  void removeRow(Subprocess item) throws Exception;

  void execQuery(String query) throws Exception;

  Session getDbSession(Boolean reopen);


}
