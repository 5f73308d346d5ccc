/* Stand-in for the Control Server's data access object: the in-memory database of the stand-in server (see README). */
package com.dalralin.control.dao.hibernate;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.POJO;

/**
 * One static store of pojos for the whole JVM, keyed by class and id.
 * <p>
 * The store keeps its own copy of every saved pojo and hands out copies (own collections, shared
 * related pojos), so a caller's edits reach the store only through {@link #save}. Relations are kept
 * pointing at the stored instance of the related pojo, as a database join would.
 * <p>
 * Property paths are dotted bean paths read through getters; a step's getter is found by name
 * without regard to case ("userName" reads getUsername), "is" getters count too. A step that yields
 * a collection fans out over its elements, and a parameter matches when any value matches.
 */
public class HibernateDAO {
	private static final Logger log = Logger.getLogger(HibernateDAO.class);

	private static final Object LOCK = new Object();
	/** exact pojo class -> (id -> stored instance), in insertion order */
	private static final Map<Class<?>, LinkedHashMap<Object, POJO<?>>> STORE = new LinkedHashMap<Class<?>, LinkedHashMap<Object, POJO<?>>>();
	private static long sequence = 0;
	private static final Map<String, Method> GETTERS = new HashMap<String, Method>();
	private static final Object NO_GETTER = new Object();

	public HibernateDAO() {
	}

	// ---------------------------------------------------------------- reading

	/** The pojo of this class (or a subclass) with this id, or null. */
	public <P extends POJO<?>> P findById(Class<P> cls, Object id) {
		if (cls == null || id == null)
			return null;
		synchronized (LOCK) {
			POJO<?> found = lookup(cls, id);
			return found == null ? null : cls.cast(copyOut(found));
		}
	}

	/** Every stored pojo of this class (and its subclasses), in insertion order. */
	public <P extends POJO<?>> List<P> findAll(Class<P> cls) {
		List<P> result = new ArrayList<P>();
		synchronized (LOCK) {
			for (POJO<?> p : storedOf(cls))
				result.add(cls.cast(copyOut(p)));
		}
		return result;
	}

	/**
	 * The pojos that match the parameters (combined with op; null or empty = all), sorted by the
	 * bean property (insertion order when null).
	 */
	public <P extends POJO<?>> List<P> find(Class<P> cls, QueryLogicalOperator op, List<QueryParameter<?>> params,
			QueryOrderByType order, String sortProperty) {
		List<P> result = new ArrayList<P>();
		synchronized (LOCK) {
			for (POJO<?> p : select(cls, op, params, order, sortProperty, null, null))
				result.add(cls.cast(copyOut(p)));
		}
		return result;
	}

	/**
	 * The ids of the pojos that match (params combined with op) and (permissions combined with
	 * permissionOp; null or empty = no restriction), sorted as {@link #find}.
	 */
	@SuppressWarnings("unchecked")
	public <U> List<U> getPrimaryKeysForPOJO(Class<?> cls, QueryLogicalOperator op, List<QueryParameter<?>> params,
			QueryOrderByType order, String sortProperty, List<QueryParameter<?>> permissions,
			QueryLogicalOperator permissionOp) {
		List<U> ids = new ArrayList<U>();
		synchronized (LOCK) {
			for (POJO<?> p : select(cls, op, params, order, sortProperty, permissions, permissionOp))
				ids.add((U) p.getId());
		}
		return ids;
	}

	// ---------------------------------------------------------------- writing

	/**
	 * Stores the pojo (replacing the stored one with the same id) and returns it; a pojo without an
	 * id gets a new one first (a random UUID, or the next number for Long/Integer ids).
	 */
	public <P extends POJO<?>> P save(P pojo) {
		if (pojo == null)
			throw new IllegalArgumentException("cannot save null");
		synchronized (LOCK) {
			if (pojo.getId() == null)
				assignId(pojo);
			POJO<?> stored = copyIn(pojo);
			LinkedHashMap<Object, POJO<?>> table = STORE.get(pojo.getClass());
			if (table == null) {
				table = new LinkedHashMap<Object, POJO<?>>();
				STORE.put(pojo.getClass(), table);
			}
			table.put(pojo.getId(), stored);
			relinkAllTo(stored);
		}
		return pojo;
	}

	/** Removes the pojo with this pojo's id; other stored pojos' collections drop it too. */
	public void delete(POJO<?> pojo) {
		if (pojo == null || pojo.getId() == null)
			return;
		synchronized (LOCK) {
			POJO<?> stored = null;
			for (Map.Entry<Class<?>, LinkedHashMap<Object, POJO<?>>> e : STORE.entrySet()) {
				if (e.getKey().isAssignableFrom(pojo.getClass()) || pojo.getClass().isAssignableFrom(e.getKey())) {
					POJO<?> removed = e.getValue().remove(pojo.getId());
					if (removed != null)
						stored = removed;
				}
			}
			if (stored != null)
				unlinkEverywhere(stored);
		}
	}

	// ---------------------------------------------------------------- matching

	/** Whether the bean's property (see class comment) satisfies the parameter. */
	public static boolean matches(Object bean, QueryParameter<?> p) {
		if (p == null)
			return true;
		List<Object> values = propertyValues(bean, p.getProperty());
		QueryComparisonOperator op = p.getComparisonOperator();
		if (op == QueryComparisonOperator.NOT_EQUAL || op == QueryComparisonOperator.NOT_IN
				|| op == QueryComparisonOperator.NOT_LIKE || op == QueryComparisonOperator.IS_NOT_NULL) {
			// a negation holds when no value matches the positive form
			QueryComparisonOperator positive = op == QueryComparisonOperator.NOT_EQUAL ? QueryComparisonOperator.EQUAL
					: op == QueryComparisonOperator.NOT_IN ? QueryComparisonOperator.IN
					: op == QueryComparisonOperator.NOT_LIKE ? QueryComparisonOperator.LIKE : QueryComparisonOperator.IS_NULL;
			if (values.isEmpty())
				values.add(null);
			for (Object v : values)
				if (test(v, positive, p.getValue(), p.isCaseSensitive()))
					return false;
			return true;
		}
		if (values.isEmpty() && (op == QueryComparisonOperator.IS_NULL
				|| (op == QueryComparisonOperator.EQUAL && p.getValue() == null)))
			return true;
		for (Object v : values)
			if (test(v, op, p.getValue(), p.isCaseSensitive()))
				return true;
		return false;
	}

	private static boolean test(Object actual, QueryComparisonOperator op, Object expected, boolean caseSensitive) {
		switch (op) {
		case IS_NULL:
			return actual == null;
		case EQUAL:
			return valuesEqual(actual, expected);
		case IN:
			for (Object e : asCollection(expected))
				if (valuesEqual(actual, e))
					return true;
			return false;
		case LIKE:
			if (actual == null || expected == null)
				return false;
			return likePattern(String.valueOf(expected), caseSensitive).matcher(text(actual)).matches();
		case GREATER_THAN:
			return actual != null && expected != null && compareValues(actual, expected) > 0;
		case GREATER_THAN_OR_EQUAL:
			return actual != null && expected != null && compareValues(actual, expected) >= 0;
		case LESS_THAN:
			return actual != null && expected != null && compareValues(actual, expected) < 0;
		case LESS_THAN_OR_EQUAL:
			return actual != null && expected != null && compareValues(actual, expected) <= 0;
		default:
			throw new IllegalArgumentException("unsupported comparison " + op);
		}
	}

	private static Collection<?> asCollection(Object value) {
		if (value == null)
			return Collections.singletonList(null);
		if (value instanceof Collection)
			return (Collection<?>) value;
		if (value.getClass().isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(value); i++)
				list.add(Array.get(value, i));
			return list;
		}
		return Collections.singletonList(value);
	}

	private static String text(Object o) {
		return o instanceof Enum ? ((Enum<?>) o).name() : String.valueOf(o);
	}

	private static boolean valuesEqual(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		if (a instanceof Number && b instanceof Number)
			return toDecimal((Number) a).compareTo(toDecimal((Number) b)) == 0;
		if (a instanceof Date && b instanceof Date)
			return ((Date) a).getTime() == ((Date) b).getTime();
		if (a.equals(b))
			return true;
		// an enum or id given by its name / text form
		if ((a instanceof String) != (b instanceof String)
				&& (a instanceof Enum || b instanceof Enum || a instanceof UUID || b instanceof UUID))
			return text(a).equals(text(b));
		return false;
	}

	private static BigDecimal toDecimal(Number n) {
		if (n instanceof BigDecimal)
			return (BigDecimal) n;
		if (n instanceof Double || n instanceof Float)
			return new BigDecimal(n.doubleValue());
		return new BigDecimal(n.toString());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return toDecimal((Number) a).compareTo(toDecimal((Number) b));
		if (a instanceof Date && b instanceof Date)
			return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		if (a instanceof String && b instanceof String) {
			int c = ((String) a).compareToIgnoreCase((String) b);
			return c != 0 ? c : ((String) a).compareTo((String) b);
		}
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean) a).compareTo((Boolean) b);
		if (a instanceof Comparable && a.getClass().isInstance(b))
			return ((Comparable) a).compareTo(b);
		return text(a).compareTo(text(b));
	}

	private static final Map<String, Pattern> LIKE_CACHE = new HashMap<String, Pattern>();

	/** SQL LIKE: % any run, _ one character, everything else literal. */
	private static Pattern likePattern(String like, boolean caseSensitive) {
		String key = (caseSensitive ? "1" : "0") + like;
		synchronized (LIKE_CACHE) {
			Pattern p = LIKE_CACHE.get(key);
			if (p == null) {
				StringBuilder re = new StringBuilder();
				StringBuilder lit = new StringBuilder();
				for (char c : like.toCharArray()) {
					if (c == '%' || c == '_') {
						if (lit.length() > 0) {
							re.append(Pattern.quote(lit.toString()));
							lit.setLength(0);
						}
						re.append(c == '%' ? ".*" : ".");
					} else
						lit.append(c);
				}
				if (lit.length() > 0)
					re.append(Pattern.quote(lit.toString()));
				p = Pattern.compile(re.toString(), Pattern.DOTALL
						| (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
				LIKE_CACHE.put(key, p);
			}
			return p;
		}
	}

	// ---------------------------------------------------------------- property paths

	/** The values a dotted path yields on the bean; collections fan out, nulls stay as one null. */
	static List<Object> propertyValues(Object bean, String path) {
		List<Object> current = new ArrayList<Object>();
		current.add(bean);
		if (path == null || path.length() == 0)
			return current;
		for (String step : path.split("\\.")) {
			List<Object> next = new ArrayList<Object>();
			for (Object o : current) {
				if (o == null) {
					next.add(null);
					continue;
				}
				Object v = readProperty(o, step);
				if (v instanceof Collection)
					next.addAll((Collection<?>) v);
				else if (v instanceof Map)
					next.addAll(((Map<?, ?>) v).values());
				else
					next.add(v);
			}
			current = next;
		}
		return current;
	}

	private static Object readProperty(Object bean, String name) {
		Method m = getter(bean.getClass(), name);
		if (m == null)
			return null;
		try {
			return m.invoke(bean);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read property " + name + " of " + bean.getClass().getName(), e);
		}
	}

	private static Method getter(Class<?> cls, String name) {
		String key = cls.getName() + "#" + name;
		synchronized (GETTERS) {
			if (GETTERS.containsKey(key))
				return GETTERS.get(key);
			Method found = null;
			Method loose = null;
			for (Method m : cls.getMethods()) {
				if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
						|| m.getReturnType() == void.class)
					continue;
				String n = m.getName();
				String prop = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
				if (prop == null)
					continue;
				if (prop.equals(Character.toUpperCase(name.charAt(0)) + name.substring(1))) {
					if (found == null || found.getReturnType().isAssignableFrom(m.getReturnType()))
						found = m;
				} else if (prop.equalsIgnoreCase(name) && loose == null)
					loose = m;
			}
			Method m = found != null ? found : loose;
			if (m != null)
				m.setAccessible(true);
			else
				log.warn("no property '" + name + "' on " + cls.getName() + "; it reads as null");
			GETTERS.put(key, m);
			return m;
		}
	}

	// ---------------------------------------------------------------- selecting and sorting

	private static List<POJO<?>> select(Class<?> cls, QueryLogicalOperator op, List<QueryParameter<?>> params,
			QueryOrderByType order, String sortProperty, List<QueryParameter<?>> permissions,
			QueryLogicalOperator permissionOp) {
		List<POJO<?>> result = new ArrayList<POJO<?>>();
		for (POJO<?> p : storedOf(cls))
			if (matchesAll(p, op, params) && matchesAll(p, permissionOp, permissions))
				result.add(p);
		if (sortProperty != null && sortProperty.trim().length() > 0)
			sort(result, sortProperty.trim(), order);
		return result;
	}

	private static boolean matchesAll(Object bean, QueryLogicalOperator op, List<QueryParameter<?>> params) {
		if (params == null || params.isEmpty())
			return true;
		boolean or = op == QueryLogicalOperator.OR;
		for (QueryParameter<?> p : params) {
			boolean m = matches(bean, p);
			if (or && m)
				return true;
			if (!or && !m)
				return false;
		}
		return !or;
	}

	private static void sort(List<POJO<?>> list, final String property, QueryOrderByType order) {
		final boolean descending = order == QueryOrderByType.DESCENDING;
		final Map<POJO<?>, Object> keys = new HashMap<POJO<?>, Object>();
		for (POJO<?> p : list) {
			List<Object> values = propertyValues(p, property);
			keys.put(p, values.isEmpty() ? null : values.get(0));
		}
		Collections.sort(list, new Comparator<POJO<?>>() {
			public int compare(POJO<?> x, POJO<?> y) {
				Object a = keys.get(x);
				Object b = keys.get(y);
				if (a == null || b == null)
					return a == b ? 0 : a == null ? -1 : 1; // nulls first either way
				int c = compareValues(a, b);
				return descending ? -c : c;
			}
		});
	}

	// ---------------------------------------------------------------- storage helpers

	private static List<POJO<?>> storedOf(Class<?> cls) {
		List<POJO<?>> all = new ArrayList<POJO<?>>();
		for (Map.Entry<Class<?>, LinkedHashMap<Object, POJO<?>>> e : STORE.entrySet())
			if (cls == null || cls.isAssignableFrom(e.getKey()))
				all.addAll(e.getValue().values());
		return all;
	}

	private static POJO<?> lookup(Class<?> cls, Object id) {
		LinkedHashMap<Object, POJO<?>> exact = STORE.get(cls);
		if (exact != null && exact.containsKey(id))
			return exact.get(id);
		for (Map.Entry<Class<?>, LinkedHashMap<Object, POJO<?>>> e : STORE.entrySet())
			if (cls.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id))
				return e.getValue().get(id);
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void assignId(POJO pojo) {
		Class<?> idType;
		try {
			idType = pojo.getClass().getMethod("getId").getReturnType();
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		if (idType == Long.class || idType == long.class)
			pojo.setId(Long.valueOf(++sequence));
		else if (idType == Integer.class || idType == int.class)
			pojo.setId(Integer.valueOf((int) ++sequence));
		else if (idType == String.class)
			pojo.setId(UUID.randomUUID().toString());
		else if (idType.isAssignableFrom(UUID.class))
			pojo.setId(UUID.randomUUID());
		else
			throw new IllegalArgumentException(pojo.getClass().getSimpleName() + " needs an id before it is saved");
	}

	/** A copy for a caller: own collections, related pojos shared. */
	private static POJO<?> copyOut(POJO<?> stored) {
		POJO<?> copy = stored.shallowCopy();
		copyCollections(copy);
		return copy;
	}

	/** The copy the store keeps: own collections, relations pointing at stored instances. */
	private static POJO<?> copyIn(POJO<?> pojo) {
		POJO<?> copy = pojo.shallowCopy();
		copyCollections(copy);
		for (Field f : fields(copy.getClass()))
			relinkField(copy, f, null);
		return copy;
	}

	private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<Class<?>, List<Field>>();

	private static List<Field> fields(Class<?> cls) {
		List<Field> list = FIELDS.get(cls);
		if (list == null) {
			list = new ArrayList<Field>();
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
						continue;
					f.setAccessible(true);
					list.add(f);
				}
			FIELDS.put(cls, list);
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyCollections(Object o) {
		for (Field f : fields(o.getClass())) {
			try {
				Object v = f.get(o);
				if (v instanceof Collection || v instanceof Map) {
					Object fresh = newLike(v);
					if (fresh == null)
						continue;
					if (v instanceof Collection)
						((Collection) fresh).addAll((Collection) v);
					else
						((Map) fresh).putAll((Map) v);
					if (!Modifier.isFinal(f.getModifiers()))
						f.set(o, fresh);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Object newLike(Object v) {
		if (v instanceof java.util.SortedSet)
			return new java.util.TreeSet<Object>(((java.util.SortedSet<Object>) v).comparator());
		if (v instanceof java.util.SortedMap)
			return new java.util.TreeMap<Object, Object>(((java.util.SortedMap<Object, Object>) v).comparator());
		try {
			return v.getClass().getConstructor().newInstance();
		} catch (Exception e) {
			if (v instanceof java.util.Set)
				return new java.util.LinkedHashSet<Object>();
			if (v instanceof List)
				return new ArrayList<Object>();
			if (v instanceof Map)
				return new LinkedHashMap<Object, Object>();
			return null;
		}
	}

	/** Points every stored pojo's relation to target's id at target itself. */
	private static void relinkAllTo(POJO<?> target) {
		for (LinkedHashMap<Object, POJO<?>> table : STORE.values())
			for (POJO<?> p : table.values())
				if (p != target)
					for (Field f : fields(p.getClass()))
						relinkField(p, f, target);
	}

	/**
	 * Replaces a related pojo (or collection element) with the stored instance of the same class
	 * and id: target only, or any stored one when target is null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void relinkField(Object owner, Field f, POJO<?> target) {
		try {
			Object v = f.get(owner);
			if (v instanceof POJO) {
				POJO<?> r = resolve((POJO<?>) v, target);
				if (r != v && !Modifier.isFinal(f.getModifiers()))
					f.set(owner, r);
			} else if (v instanceof Collection) {
				Collection c = (Collection) v;
				boolean changed = false;
				List<Object> items = new ArrayList<Object>(c.size());
				for (Object e : c) {
					Object r = e instanceof POJO ? resolve((POJO<?>) e, target) : e;
					changed |= r != e;
					items.add(r);
					if (r == e && e instanceof POJO && isRow((POJO<?>) e))
						relinkRow((POJO<?>) e, target);
				}
				if (changed) {
					c.clear();
					c.addAll(items);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedOperationException e) {
			// an unmodifiable collection stays as it is
		}
	}

	/** A pojo that lives only as an element of another pojo's collection (not stored itself). */
	private static boolean isRow(POJO<?> p) {
		return p.getId() == null || lookup(p.getClass(), p.getId()) == null;
	}

	/** Relinks the single-valued relations of a collection row (one level, no recursion). */
	private static void relinkRow(POJO<?> row, POJO<?> target) {
		for (Field f : fields(row.getClass())) {
			try {
				Object v = f.get(row);
				if (v instanceof POJO && !Modifier.isFinal(f.getModifiers())) {
					POJO<?> r = resolve((POJO<?>) v, target);
					if (r != v)
						f.set(row, r);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static POJO<?> resolve(POJO<?> v, POJO<?> target) {
		if (v.getId() == null)
			return v;
		if (target != null)
			return target.getClass() == v.getClass() && target.getId().equals(v.getId()) ? target : v;
		POJO<?> stored = lookup(v.getClass(), v.getId());
		return stored == null ? v : stored;
	}

	private static boolean isSame(POJO<?> a, POJO<?> b) {
		return a.getClass() == b.getClass() && a.getId() != null && a.getId().equals(b.getId());
	}

	/**
	 * Whether a pojo that is not stored on its own (a row of a collection, e.g. a user's permission
	 * on an agent) points at the deleted pojo, like a join row whose key is gone.
	 */
	private static boolean dependsOn(POJO<?> row, POJO<?> gone) {
		if (row.getId() != null && lookup(row.getClass(), row.getId()) != null)
			return false;
		for (Field f : fields(row.getClass())) {
			try {
				Object v = f.get(row);
				if (v instanceof POJO && isSame((POJO<?>) v, gone))
					return true;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/**
	 * Drops a deleted pojo from every stored pojo's collections, with the collection rows that
	 * only exist to point at it (e.g. a deleted user's permissions on agents).
	 */
	@SuppressWarnings("rawtypes")
	private static void unlinkEverywhere(POJO<?> gone) {
		for (LinkedHashMap<Object, POJO<?>> table : STORE.values())
			for (POJO<?> p : table.values())
				for (Field f : fields(p.getClass())) {
					try {
						Object v = f.get(p);
						if (v instanceof Collection) {
							for (Iterator it = ((Collection) v).iterator(); it.hasNext();) {
								Object e = it.next();
								if (e instanceof POJO && (isSame((POJO<?>) e, gone) || dependsOn((POJO<?>) e, gone)))
									it.remove();
							}
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (UnsupportedOperationException e) {
						// unmodifiable: leave it
					}
				}
	}
}
