package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.CircleModel;
import com.dralania.student.model.LabelModel;
import com.dralania.student.model.SetPreferResultModel;
import com.dralania.student.model.UserPreferModel;

import java.util.List;

import org.junit.Test;

/** The role and interest labels chosen at first start on the server stand-in, through BootApi and InterestLabelApi. */
public class BootApiStandInTest extends SignedInStandIn {
    @SuppressWarnings("unchecked")
    private List<CircleModel> roles() throws Exception {
        AuthApiStandInTest.StandIn.Answer roles = answer();
        BootApi.getRole(context, token, roles);
        return (List<CircleModel>) roles.await().result;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theChosenRoleAndLabelsComeBack() throws Exception {
        assertEquals("学生", roles().get(0).name);
        AuthApiStandInTest.StandIn.Answer set = answer();
        BootApi.setPrefer(context, token, "13", set);
        SetPreferResultModel role = (SetPreferResultModel) set.await().result;
        assertEquals("高中生", role.display_role);
        assertEquals("学生", role.role_level1);
        assertTrue(roles().get(0).sub_roles.get(2).isCurrent);

        AuthApiStandInTest.StandIn.Answer save = answer();
        InterestLabelApi.saveInterestLabel(context, "4,2", save);
        save.await();
        assertEquals(null, save.code);
        AuthApiStandInTest.StandIn.Answer labels = answer();
        InterestLabelApi.requestInterestLabel(context, labels);
        assertEquals("编程", ((ArrayResultModel<LabelModel>) labels.await().result).result.get(0).name);
        AuthApiStandInTest.StandIn.Answer prefer = answer();
        BootApi.getPrefer(context, token, prefer);
        UserPreferModel chosen = prefer.ok().user_role_prefer;
        assertEquals("学生-高中生", chosen.user_role);
        assertEquals("英语", chosen.prefer[1].name);
    }

    @Test
    public void theAnimatedScreenChoosesByNameAndUnknownRolesAreRefused() throws Exception {
        AuthApiStandInTest.StandIn.Answer named = answer();
        BootApi.setPrefer(context, token, "家长-小学", named);
        assertEquals("小学", ((SetPreferResultModel) named.await().result).display_role);
        AuthApiStandInTest.StandIn.Answer unknown = answer();
        BootApi.setPrefer(context, token, "99", unknown);
        assertEquals(5201, unknown.failure());
    }
}
