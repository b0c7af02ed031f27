/*
 * Stores, queries and deletes Hibernate-mapped rows through one shared Session that is opened
 * lazily from a SessionFactory built on the subprocess.hbm.xml mapping. Each public data method
 * builds a JoinPoint from a static part set up in the static initializer. It then packs itself,
 * its arguments and that join point into a closure and lets MethodLogger's around advice run the
 * matching static body method. Body methods get the session from getDbSession and wrap writes in a
 * transaction. On any exception they roll back, close the session and clear the field, so the next
 * call opens a fresh one.
 */
package com.evsato.zmartDataCollector.model;

import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
import com.evsato.zmartDataCollector.entity.Subprocess;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

public class DefaultZmartEntityManager implements ZmartEntityManager {
  /**
   * Starts empty and is overwritten by each persistRows(items, process) call, before any items are
   * saved.
   */
  public String ProcessId;
  /**
   * Shared by every body method; null means none is open, and it is reset to null whenever a body
   * method fails.
   */
  protected Session session;
  protected SessionFactory sessionFactory;
  /**
   * One static part per advised method, in order find, execQuery, persistRows with process,
   * persistRows, persistRow and removeRow; each is set once in ajc$preClinit.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;

  static {
    // Must run before any instance method builds a JoinPoint, since makeJP reads these static
    // parts.
    ajc$preClinit();
  }

  /**
   * Each instance builds its own SessionFactory here, and a bad mapping or setting makes the
   * constructor throw; no session is opened until the first data call.
   */
  public DefaultZmartEntityManager() {
    this.ProcessId = "";
    Configuration configuration = new Configuration().addResource("subprocess.hbm.xml");
    StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder();
    builder.applySettings(configuration.getProperties());
    this.sessionFactory = configuration.buildSessionFactory(builder.build());
  }

  // Each annotated method hands its body to the logging aspect's around advice.
  @Override
  @Loggable
  @ExceptionLoggable
  public List<?> find(String query) throws Exception {
    try {
      // The instance is given as both this and target, and the join point is built before the
      // closure so the advice and the failure report see the same one.
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, query);
      try {
        Object[] state = new Object[] {this, query, point};
        // The advice's result is cast to List; the body returns the query's result list, so the
        // cast holds as long as the advice passes that value on.
        return (List<?>) MethodLogger.aspectOf().around(
            new DefaultZmartEntityManager$AjcClosure1(state).linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
        // Reports any failure from the advice or the body once, then rethrows it unchanged.
        MethodLogger.aspectOf().myAfterThrowing(point, e);
        throw e;
      }
    } catch (Throwable thrown) {
      // rethrow never returns normally, so a checked Throwable leaves this method as is; the throw
      // keyword only marks this path as ending.
      throw rethrow(thrown);
    }
  }

  @Override
  @Loggable
  @ExceptionLoggable
  public void execQuery(String query) throws Exception {
    try {
      JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, query);
      try {
        Object[] state = new Object[] {this, query, point};
        MethodLogger.aspectOf().around(
            new DefaultZmartEntityManager$AjcClosure3(state).linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
        MethodLogger.aspectOf().myAfterThrowing(point, e);
        throw e;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Unlike find and execQuery, this wrapper and the three below do not call myAfterThrowing
   * themselves; failures only pass through rethrow.
   */
  @Override
  @Loggable
  @ExceptionLoggable
  public void persistRows(Object[] items, String process) throws Exception {
    try {
      JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, items, process);
      Object[] state = new Object[] {this, items, process, point};
      MethodLogger.aspectOf().around(
          new DefaultZmartEntityManager$AjcClosure5(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @Loggable
  @ExceptionLoggable
  public void persistRows(Object[] items) throws Exception {
    try {
      // The array is passed as a single argument, not as varargs.
      JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, (Object) items);
      Object[] state = new Object[] {this, items, point};
      MethodLogger.aspectOf().around(
          new DefaultZmartEntityManager$AjcClosure7(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @Loggable
  @ExceptionLoggable
  public void persistRow(Object item) throws Exception {
    try {
      JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, item);
      Object[] state = new Object[] {this, item, point};
      MethodLogger.aspectOf().around(
          new DefaultZmartEntityManager$AjcClosure9(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @Loggable
  @ExceptionLoggable
  public synchronized void removeRow(Subprocess item) throws Exception {
    try {
      JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, item);
      Object[] state = new Object[] {this, item, point};
      MethodLogger.aspectOf().around(
          new DefaultZmartEntityManager$AjcClosure11(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public Session getDbSession(Boolean reopen) {
    if (this.session == null || (reopen && !this.session.isOpen())) {
      closeDbSession();
      this.session = this.sessionFactory.openSession();
    }
    return this.session;
  }
  /**
   * Checks only for null, so a session that is closed but still held in the field is returned as
   * it is.
   */
  protected Session getDbSession() {
    if (this.session == null) {
      closeDbSession();
      this.session = this.sessionFactory.openSession();
    }
    return this.session;
  }
  /**
   * Closing and then nulling the field is what makes the next getDbSession call open a new
   * session.
   */
  protected void closeDbSession(){
    if (this.session != null) {
      this.session.close();
      this.session = null;
    }
  }

  /**
   * Runs an HQL query without a transaction; on failure it closes the shared session and clears
   * the field before rethrowing.
   */
  static final List<?> find_aroundBody0(DefaultZmartEntityManager manager, String query, JoinPoint point) {
    Session session = null;
    try {
      session = manager.getDbSession();
      Query select = session.createQuery(query);
      return select.list();
    } catch (Exception e) {
      if (session != null){
        session.close();
        manager.session = null;
      }
      throw e;
    }
  }

  /**
   * Runs native SQL inside a transaction. If getDbSession itself throws, session stays null and
   * nothing is rolled back or closed.
   */
  static final void execQuery_aroundBody2(DefaultZmartEntityManager manager, String query, JoinPoint point) {
    Session session = null;
    try {
      session = manager.getDbSession();
      session.beginTransaction();
      Query select = session.createSQLQuery(query);
      select.executeUpdate();
      session.getTransaction().commit();
    } catch (Exception e) {
      if (session != null){
        // Rollback comes before close, because the transaction belongs to this session and closing
        // first would discard it.
        session.getTransaction().rollback();
        session.close();
        manager.session = null;
      }
      throw e;
    }
  }

  /**
   * ProcessId is set before the save, so it keeps the new value even when persisting fails.
   */
  static final void persistRows_aroundBody4(DefaultZmartEntityManager manager, Object[] items, String process,
      JoinPoint point) {
    try {
      manager.ProcessId = process;
      // Calls the public overload, so the save passes through the around advice a second time with
      // its own join point.
      manager.persistRows(items);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * All items are saved in one transaction, so one failing item rolls back the whole batch. An
   * empty array begins and commits a transaction that saves nothing. A null array throws at
   * items.length after the transaction has begun, and the catch rolls it back.
   */
  static final void persistRows_aroundBody6(DefaultZmartEntityManager manager, Object[] items, JoinPoint point) {
    Session session = null;
    try {
      session = manager.getDbSession();
      session.beginTransaction();
      for (int i=0; i< items.length; i++) {
        Object item = items[i];
        // Each item must be of a type mapped by this session factory's configuration, or save
        // throws and the batch is rolled back.
        session.save(item);
      }
      session.getTransaction().commit();
    } catch (Exception e) {
      if (session != null){
        session.getTransaction().rollback();
        session.close();
        manager.session = null;
      }
      throw e;
    }
  }

  /**
   * Saves a single item in its own transaction and uses the same cleanup on failure as the batch
   * save.
   */
  static final void persistRow_aroundBody8(DefaultZmartEntityManager manager, Object item, JoinPoint point) {
    Session session = null;
    try {
      session = manager.getDbSession();
      session.beginTransaction();
      session.save(item);
      session.getTransaction().commit();
    } catch (Exception e) {
      if (session != null){
        session.getTransaction().rollback();
        session.close();
        manager.session = null;
      }
      throw e;
    }
  }

  /**
   * Deletes the given entity in a transaction; on failure it rolls back, closes the session and
   * clears the field.
   */
  static final void removeRow_aroundBody10(DefaultZmartEntityManager manager, Subprocess item, JoinPoint point) {
    Session session = null;
    try {
      session = manager.getDbSession();
      session.beginTransaction();
      session.delete(item);
      session.getTransaction().commit();
    } catch (Exception e) {
      if (session != null){
        session.getTransaction().rollback();
        session.close();
        manager.session = null;
      }
      throw e;
    }
  }

  /**
   * Each entry records a method's modifiers, name, declaring type, parameter types, parameter
   * names, exceptions and return type. The two-argument persistRows joins its types and names with
   * a colon. Renaming a method or changing its parameters needs a matching change here, or the
   * advice sees outdated metadata.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("DefaultZmartEntityManager.java", DefaultZmartEntityManager.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "find", "com.evsato.zmartDataCollector.model.DefaultZmartEntityManager",
        "java.lang.String", "query", "java.lang.Exception", "java.util.List"), 33);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "execQuery", "com.evsato.zmartDataCollector.model.DefaultZmartEntityManager",
        "java.lang.String", "query", "java.lang.Exception", "void"), 51);
    ajc$tjp_2 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "persistRows",
        "com.evsato.zmartDataCollector.model.DefaultZmartEntityManager", "[Ljava.lang.Object;:java.lang.String",
        "items:process", "java.lang.Exception", "void"), 71);
    ajc$tjp_3 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "persistRows",
        "com.evsato.zmartDataCollector.model.DefaultZmartEntityManager", "[Ljava.lang.Object;", "items",
        "java.lang.Exception", "void"), 78);
    ajc$tjp_4 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "persistRow",
        "com.evsato.zmartDataCollector.model.DefaultZmartEntityManager", "java.lang.Object", "item",
        "java.lang.Exception", "void"), 99);
    ajc$tjp_5 = factory.makeSJP("method-execution",
        factory.makeMethodSig("21", "removeRow",
        "com.evsato.zmartDataCollector.model.DefaultZmartEntityManager",
        "com.evsato.zmartDataCollector.entity.Subprocess", "item", "java.lang.Exception", "void"), 118);
  }

  // Rethrows any throwable without having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so it never throws ClassCastException; the Throwable
    // itself is what gets thrown.
    throw (T) thrown;
  }
}
